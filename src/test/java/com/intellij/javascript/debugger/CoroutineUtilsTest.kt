/*
 * Checks that toPromise hands over a deferred's value or rethrows its failure, and that
 * awaitClosing returns only after its channel is closed.
 */
package com.intellij.javascript.debugger

import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlin.test.*

@OptIn(ExperimentalCoroutinesApi::class)
class CoroutineUtilsTest {
  @Test
  fun toPromiseGivesTheValueOrTheError() {
    assertEquals(7, CompletableDeferred(7).toPromise().blockingGet(1000))
    val failed = CompletableDeferred<Int>().apply { completeExceptionally(IllegalStateException()) }
    assertFailsWith<IllegalStateException> { failed.toPromise().blockingGet(1000) }
  }

  @Test
  fun awaitClosingReturnsOnceTheChannelIsClosed() = runBlocking {
    val channel = Channel<Unit>()
    val waiting = launch { channel.awaitClosing() }
    delay(100)
    // Still being active after 100 ms shows that it waits; withTimeout makes a hang fail instead
    // of stalling the test.
    assertTrue(waiting.isActive)
    channel.close()
    withTimeout(1000) { waiting.join() }
  }
}
