/*
 * Suspends a coroutine for timeMillis by passing its continuation to the context interceptor's
 * Delay, or DefaultDelay; non-positive times return at once, and Long.MAX_VALUE schedules no
 * resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.*

public suspend fun delay(timeMillis: Long) {
  if (timeMillis <= 0L) return
  return suspendCancellableCoroutine<Unit> { cont ->
    if (timeMillis < Long.MAX_VALUE) {
      cont.context.delay.scheduleResumeAfterDelay(timeMillis, cont)
    }

  }
}

internal val CoroutineContext.delay: Delay
  get() = get(ContinuationInterceptor) as? Delay ?: DefaultDelay
