/*
 * Stores a coroutine context as a left-leaning chain of nodes, each holding one element plus
 * everything added before it. Lookups and removals walk from the newest node leftward, while fold
 * visits elements oldest first. Adding a context replaces any element with the same key, then
 * moves a continuation interceptor to the outermost node so get finds it on the first step.
 * Equality and hash code ignore element order.
 */
package app.coroutine.context

import java.io.Serializable
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: Element
) : CoroutineContext, Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is CombinedContext) {
            // Both counts start at two because the last node's left is counted as an element;
            // unequal sizes rule out equality before any lookups.
            var size = 2
            var count = 2
            var cc: CombinedContext = other
            while (true) {
                cc = cc.left as? CombinedContext ?: break
                count++
            }
            var cc2 = this
            while (true) {
                cc2 = cc2.left as? CombinedContext ?: break
                size++
            }
            if (count != size) return false

            // Every element of this context must be present in the other one
            cc2 = this
            while (true) {
                val element = cc2.element
                if (other[element.key] != element) return false
                val next = cc2.left
                if (next !is CombinedContext) {
                    next as Element
                    return other[next.key] == next
                }
                cc2 = next
            }
        }
        return false
    }

    override fun toString(): String {
        return "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override operator fun <E : Element> get(key: Key<E>): E? {
        var cc = this
        while (true) {
            cc.element[key]?.let { return it }
            val next = cc.left
            if (next is CombinedContext) {
                cc = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Summing hashes down the chain makes the result independent of order, matching equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun minusKey(key: Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returns the same instance when the key was absent, so callers can detect no change
            // with ===.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else
            context.fold<CoroutineContext>(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                // Adding to an empty remainder yields the bare element instead of a one-node
                // chain.
                if (removed === EmptyCoroutineContext) element else {
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) CombinedContext(removed, element) else {
                        val left = removed.minusKey(ContinuationInterceptor)
                        // Re-adds the interceptor last; for example (Job, Interceptor) plus Name
                        // becomes ((Job, Name), Interceptor).
                        if (left === EmptyCoroutineContext) CombinedContext(element, interceptor) else
                            CombinedContext(CombinedContext(left, element), interceptor)
                    }
                }
            }

}
