/*
 * Runs a dispatched continuation as a scheduler Task. run takes the state from the subclass,
 * installs the coroutine's thread context, and resumes the delegate with a value, the stored
 * exception, or the Job's cancellation. Subclasses supply getDelegate, takeState and cancelResult,
 * and may override how a state maps to a result or an exception. A throwable raised while resuming
 * and one raised by afterTask are merged and reported as a CoroutinesInternalError through the
 * delegate context's exception handler.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.dispatch

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.*
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.scheduling.Task

public abstract class DispatchedTask<in T> public constructor(
  @JvmField
  public var resumeMode: Int,
) : Task() {
  public open fun <T> getSuccessfulResult(state: Any?): T {
    @Suppress("UNCHECKED_CAST")
    return state as T
  }

  public open fun getExceptionalResult(state: Any?): Throwable? {
    return (state as? CompletedExceptionally)?.cause
  }

  /**
   * When both are present, the afterTask failure is attached as suppressed to the first, so one
   * report carries both; with neither, nothing is reported.
   */
  public fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
    if (exception === null && finallyException === null) return
    if (exception !== null && finallyException !== null) {
      exception.addSuppressed(finallyException)
    }

    val cause = exception ?: finallyException!!
    val reason = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
          "Please read KDoc to 'handleFatalException' method and report this incident to maintainers", cause)
    handleCoroutineException(getDelegate().context, reason)
  }

  public abstract fun getDelegate(): Continuation<T>

  public abstract fun takeState(): Any?

  public abstract fun cancelResult(state: Any?, cause: Throwable)

  public final override fun run() {
    val taskContext = this.taskContext
    var fatalException: Throwable? = null
    try {
      @Suppress("UNCHECKED_CAST")
      val delegate = getDelegate() as DispatchedContinuation<T>
      val continuation = delegate.continuation
      val countOrElement = delegate.countOrElement
      val context = continuation.context
      // updateThreadContext returns the prior values, and restoring them in the finally puts the
      // thread back even when resuming throws.
      val oldValue = updateThreadContext(context, countOrElement)
      // Undispatched coroutines restore the thread context themselves
      val undispatched = if (oldValue !== NO_THREAD_ELEMENTS) continuation.updateUndispatchedCompletion(context, oldValue) else null
      try {
        val state = takeState()
        val exception = getExceptionalResult(state)
        // An exception the continuation was resumed with takes precedence over cancellation
        val job = if (exception == null && resumeMode.isCancellableMode) continuation.context[Job] else null
        // If the Job is no longer active, the state is first handed to cancelResult, then the
        // continuation fails with the cancellation cause.
        if (job !== null && !job.isActive) {
          val cause = job.getCancellationException()
          cancelResult(state, cause)
          continuation.resumeWith(Result.failure(cause))
        } else {
          if (exception != null) continuation.resumeWith(Result.failure(exception))
          else continuation.resume(getSuccessfulResult(state))
        }
      } finally {
        if (undispatched === null || undispatched.clearThreadContext()) {
          restoreThreadContext(context, oldValue)
        }
      }

    } catch (e: Throwable) {
      fatalException = e
    }

    // afterTask runs even after a fatal failure, and its own throwable is caught so that both can
    // reach handleFatalException.
    val result = runCatching { taskContext.afterTask() }
    handleFatalException(fatalException, result.exceptionOrNull())
  }
}
