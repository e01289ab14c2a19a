/*
 * Runs a suspending block with a receiver as a two-step state machine whose completion is
 * baseCompletion. Label 0 starts the block with this object as its continuation, and label 1 takes
 * the block's outcome when it resumes this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

private class UndispatchedBlockCoroutine<in T, R>(
    completion: Continuation<T>, baseCompletion: Continuation<T>,
    private val block: suspend R.() -> T, private val receiver: R
) : RestrictedContinuationImpl(baseCompletion as Continuation<Any?>) {

    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // Rethrows a failure passed in at start, so the block never runs in that case.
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
