// Stand-in for the IDE platform, which fills it from the plug-ins it loads.
package com.intellij.openapi.extensions

class ExtensionPointName<T : Any>(val name: String) {
  val extensionList = mutableListOf<T>()

  fun registerExtension(extension: T) = extensionList.add(extension)
}
