/*
 * Defines the extension-point contract for browser-specific JavaScript debug engines and the
 * lookup that pairs a browser with an engine. Each engine creates debug processes and reports its
 * browser family. By default an engine uses the first configured browser of that family and
 * supports any browser of the same family. Lookup by id or name first asks the browser manager for
 * a browser with that id. If none matches, it takes the first engine whose configured browser's
 * name or family name matches case-insensitively.
 */
package com.intellij.javascript.debugger

import com.intellij.execution.ExecutionResult
import com.intellij.ide.browsers.BrowserFamily
import com.intellij.ide.browsers.WebBrowser
import com.intellij.ide.browsers.WebBrowserManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.util.Url
import com.intellij.xdebugger.XDebugSession
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import org.jetbrains.debugger.connection.VmConnection
import java.util.UUID

abstract class JavaScriptDebugEngine {
  abstract fun createDebugProcess(session: XDebugSession,
                                  browserId: UUID,
                                  fileFinder: DebuggableFileFinder,
                                  initialUrl: Url?,
                                  executionResult: ExecutionResult?,
                                  usePreliminaryPage: Boolean): JavaScriptDebugProcess<VmConnection<*>>

  abstract fun getBrowserFamily(): BrowserFamily

  open fun getBrowser(): WebBrowser? = WebBrowserManager.getInstance().getFirstBrowserOrNull(getBrowserFamily())

  /**
   * This member is not open, so every engine gets an already resolved promise here.
   */
  fun prepareDebugger(project: Project, browser: WebBrowser): Promise<Unit> = Promises.resolvedPromise()

  open fun isBrowserSupported(browser: WebBrowser): Boolean {
    return browser.family == getBrowserFamily()
  }

  companion object {
    val EP_NAME: ExtensionPointName<JavaScriptDebugEngine> = ExtensionPointName("com.intellij.javascript.debugger.engine")

    fun getEngines(): List<JavaScriptDebugEngine> = EP_NAME.extensionList

    /** Matches the name, or the family's name, of the engine's configured browser. */
    private fun checkByBrowserIdOrName(engine: JavaScriptDebugEngine, browserIdOrName: String): Boolean {
      val browser = engine.getBrowser() ?: return false
      return browserIdOrName.equals(browser.name, true) || browserIdOrName.equals(browser.family.name, true)
    }

    fun findByBrowser(browser: WebBrowser): JavaScriptDebugEngine? {
      // An engine configured with exactly this browser wins. Only when there is none is the first
      // engine, in extension order, that accepts the browser's family taken.
      return getEngines().find { it.getBrowser() == browser } ?: getEngines().find { it.isBrowserSupported(browser) }
    }

    fun findByBrowserIdOrName(browserIdOrName: String): Pair<JavaScriptDebugEngine, WebBrowser>? {
      // With no browser for this id, names are matched instead. The non-null assertion relies on
      // checkByBrowserIdOrName having rejected engines whose getBrowser returned null.
      val browser = WebBrowserManager.getInstance().findBrowserById(browserIdOrName)
        ?: return getEngines().asSequence()
          .filter { checkByBrowserIdOrName(it, browserIdOrName) }
          .map { Pair.pair(it, it.getBrowser()!!) }
          .firstOrNull()
      return findByBrowser(browser)?.let { e -> Pair.pair(e, browser) }
    }

    /**
     * Use [findByBrowserIdOrName] in new code.
     */
    @Deprecated("Chrome extension is not supported", ReplaceWith("findByBrowserIdOrName(browserIdOrName)"))
    fun findByBrowserIdOrName(browserIdOrName: String, useExtension: Boolean): Pair<JavaScriptDebugEngine, WebBrowser>? {
      return findByBrowserIdOrName(browserIdOrName)
    }
  }
}

abstract class JavaScriptDebugProcess<C : VmConnection<*>>

interface DebuggableFileFinder
