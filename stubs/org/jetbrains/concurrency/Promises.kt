// Stand-in for the IDE platform: promises, kept on a CompletableFuture.
package org.jetbrains.concurrency

import java.util.concurrent.*

interface Promise<T> {
  fun blockingGet(timeout: Int): T?
}

class AsyncPromise<T> : Promise<T> {
  private val future = CompletableFuture<T?>()

  fun setResult(t: T?) = future.complete(t)

  fun setError(error: Throwable) = future.completeExceptionally(error)

  override fun blockingGet(timeout: Int): T? =
    try { future.get(timeout.toLong(), TimeUnit.MILLISECONDS) } catch (e: ExecutionException) { throw e.cause!! }
}

object Promises {
  fun <T> resolvedPromise(): Promise<T> = AsyncPromise<T>().apply { setResult(null) }
}
