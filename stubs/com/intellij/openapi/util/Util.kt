// Stand-in for the IDE platform.
package com.intellij.openapi.util

fun interface Computable<T> {
  fun compute(): T
}

data class Pair<A, B>(val first: A, val second: B) {
  companion object {
    fun <A, B> pair(first: A, second: B) = Pair(first, second)
  }
}
