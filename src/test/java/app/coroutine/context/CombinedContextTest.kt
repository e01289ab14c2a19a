/*
 * Checks a context made of a left context and one element. fold visits the elements in nesting
 * order, and plus moves the interceptor to the outer end and replaces an element by key. minusKey
 * hands back the same instance when nothing is removed. Equality and hashCode ignore nesting
 * order, and get finds an element by key at any depth.
 */
package app.coroutine.context

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CombinedContextTest {
    private val job = Job()
    private val name = CoroutineName("watch")
    private val dispatcher = Dispatchers.Unconfined

    /**
     * Lists the elements in the order fold visits them, which is what the order assertions
     * compare.
     */
    private fun elements(context: CoroutineContext) =
        context.fold(listOf<CoroutineContext.Element>()) { acc, element -> acc + element }

    @Test
    fun plusKeepsTheInterceptorAtTheOuterEnd() {
        // Worked: (job, dispatcher) plus name takes the interceptor out, adds name, then puts the
        // interceptor back last, giving job, name, dispatcher.
        val sum = CombinedContext(job, dispatcher) + name
        assertEquals(listOf(job, name, dispatcher), elements(sum))
        // An element with a key already present replaces the old one.
        val renamed = sum + CoroutineName("face")
        assertEquals(CoroutineName("face"), renamed[CoroutineName])
        assertEquals(3, elements(renamed).size)
    }

    @Test
    fun minusKeyGivesBackTheSameContextWhenTheKeyIsAbsent() {
        val context = CombinedContext(job, name)
        assertSame(context, context.minusKey(ContinuationInterceptor))
        // Removing the only other element leaves the bare job, not a wrapper around it.
        assertSame(job, context.minusKey(CoroutineName))
        assertEquals(CombinedContext(job, dispatcher), CombinedContext(CombinedContext(job, name), dispatcher).minusKey(CoroutineName))
    }

    @Test
    fun equalityIgnoresOrder() {
        val one = CombinedContext(CombinedContext(job, name), dispatcher)
        // The same three elements, nested in a different order.
        val other = CombinedContext(CombinedContext(dispatcher, job), name)
        assertEquals(one, other)
        assertEquals(one.hashCode(), other.hashCode())
        assertNotEquals(one, CombinedContext(CombinedContext(job, CoroutineName("face")), dispatcher))
        // A context that lacks one element differs even when the rest match.
        assertNotEquals(one, CombinedContext(job, name))
    }

    @Test
    fun getFindsEachElement() {
        val context = CombinedContext(CombinedContext(job, name), dispatcher)
        assertSame(job, context[Job])
        assertSame(name, context[CoroutineName])
        assertSame(dispatcher, context[ContinuationInterceptor])
        assertNull(CombinedContext(job, name)[ContinuationInterceptor])
    }
}
