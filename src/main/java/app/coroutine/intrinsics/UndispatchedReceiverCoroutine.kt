/*
 * Runs a suspending block with a receiver as a two-step state machine built on ContinuationImpl
 * with baseContext, so the block sees that context through this continuation. Label 0 starts the
 * block with this object as its continuation, label 1 passes on the block's resumed outcome, and
 * any further resume fails.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class UndispatchedReceiverCoroutine<in T, R>(
    completion: Continuation<T>, context: CoroutineContext, baseCompletion: Continuation<T>,
    baseContext: CoroutineContext, private val block: suspend R.() -> T,
    private val receiver: R
) : ContinuationImpl(baseCompletion as Continuation<Any?>, baseContext) {

    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                // Runs the block with this object as its continuation
                (block as (R, Continuation<T>) -> Any?).invoke(receiver, this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }

}
