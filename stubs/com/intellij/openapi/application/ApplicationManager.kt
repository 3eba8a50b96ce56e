// Stand-in for the IDE platform: a read action runs at once.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

object Application {
  fun <T> runReadAction(computable: Computable<T>): T = computable.compute()
}

object ApplicationManager {
  fun getApplication() = Application
}
