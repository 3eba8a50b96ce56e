/*
 * Bridges kotlinx coroutines to IntelliJ promises. It forwards a Deferred's outcome into an
 * AsyncPromise, and a suspend helper that waits until a send channel closes.
 */
package com.intellij.javascript.debugger

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import kotlin.coroutines.resume

@ApiStatus.Internal
@ExperimentalCoroutinesApi
fun <T> Deferred<T>.toPromise(): Promise<T> {
  val promise = AsyncPromise<T>()

  invokeOnCompletion { e ->
    if (e != null) {
      promise.setError(e)
    }
    else {
      // A null cause means the Deferred completed normally, so getCompleted returns its value
      // instead of throwing.
      promise.setResult(getCompleted())
    }
  }
  return promise
}

suspend fun SendChannel<*>.awaitClosing() {
  suspendCancellableCoroutine<Unit> { cont ->
    invokeOnClose {
      cont.resume(Unit)
    }
  }
}
