package app.coroutine.intrinsics

import kotlin.coroutines.Continuation
import o1.g

private class UndispatchedBlockCoroutine<in T, R>(
    val completion: Continuation<T>, baseCompletion: Continuation<T>,
    private val block: suspend R.() -> T, private val receiver: R
) : g(baseCompletion) {

    private var label = 0

    /**
     * Label 0 starts the block once, and label 1 returns the value it resumed with. Any later
     * resume is an error.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // A failed result makes the block never run.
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
