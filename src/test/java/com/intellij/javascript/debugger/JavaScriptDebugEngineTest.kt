/*
 * Checks the engine lookups against two Chrome browsers and three engines. The companion's init
 * adds them to the global browser list and extension point once, when the test class is loaded.
 * familyEngine is registered before ownEngine, which names second as its own browser, so the
 * expectations show which of two same-family engines is chosen.
 */
package com.intellij.javascript.debugger

import ExampleEngine
import com.intellij.ide.browsers.*
import com.intellij.ide.browsers.BrowserFamily.*
import com.intellij.javascript.debugger.JavaScriptDebugEngine.Companion.findByBrowser
import com.intellij.javascript.debugger.JavaScriptDebugEngine.Companion.findByBrowserIdOrName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import java.util.UUID
import kotlin.test.*

private val first = WebBrowser(UUID.randomUUID(), "Chrome One", CHROME)
private val second = WebBrowser(UUID.randomUUID(), "Chrome Two", CHROME)
private val familyEngine: JavaScriptDebugEngine = ExampleEngine(CHROME)
private val ownEngine: JavaScriptDebugEngine = object : ExampleEngine(CHROME) {
  override fun getBrowser() = second
}

class JavaScriptDebugEngineTest {
  companion object {
    init {
      WebBrowserManager.browsers += listOf(first, second)
      listOf(familyEngine, ownEngine, ExampleEngine(FIREFOX)).forEach(JavaScriptDebugEngine.EP_NAME::registerExtension)
    }
  }

  @Test
  fun findByBrowserPrefersTheEngineOfItsOwnBrowser() {
    assertSame(ownEngine, findByBrowser(second))
    assertNull(findByBrowser(WebBrowser(UUID.randomUUID(), "Safari", SAFARI)))
  }

  @Test
  fun findByBrowserIdOrNameMatchesIdBrowserNameOrFamilyName() {
    assertEquals(Pair(ownEngine, second), findByBrowserIdOrName(second.id.toString()))
    assertEquals(Pair(ownEngine, second), findByBrowserIdOrName("chrome TWO"))
    // "Chrome" matches the family, pairing familyEngine with first, the first Chrome browser.
    assertEquals(Pair(familyEngine, first), findByBrowserIdOrName("Chrome"))
    // A Firefox engine is registered, yet with no Firefox browser configured this lookup is
    // expected to give null.
    for (text in listOf("firefox", "opera", "")) {
      assertNull(findByBrowserIdOrName(text))
    }
    assertEquals(findByBrowserIdOrName("chrome"), findByBrowserIdOrName("chrome", true))
  }

  @Test
  fun prepareDebuggerIsAlreadyResolved() {
    assertNull(familyEngine.prepareDebugger(object : Project {}, first).blockingGet(0))
  }
}
