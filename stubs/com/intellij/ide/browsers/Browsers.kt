// Stand-in for the IDE platform: the configured browsers.
package com.intellij.ide.browsers

import java.util.UUID

enum class BrowserFamily { CHROME, FIREFOX, SAFARI }

class WebBrowser(val id: UUID, val name: String, val family: BrowserFamily) {
  override fun toString() = name
}

object WebBrowserManager {
  val browsers = mutableListOf<WebBrowser>()

  fun getInstance() = this

  fun getFirstBrowserOrNull(family: BrowserFamily) = browsers.firstOrNull { it.family == family }

  fun findBrowserById(id: String) = browsers.firstOrNull { it.id.toString() == id }
}
