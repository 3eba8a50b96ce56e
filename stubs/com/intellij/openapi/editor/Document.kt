// Stand-in for the IDE platform: a text and its lines.
package com.intellij.openapi.editor

class Document(text: CharSequence) {
  val immutableCharSequence: CharSequence = text.toString()
  private val lineStarts = listOf(0) + text.indices.filter { text[it] == '\n' }.map { it + 1 } + (text.length + 1)

  fun getLineNumber(offset: Int) = lineStarts.indexOfLast { it <= offset }

  fun getLineStartOffset(line: Int) = lineStarts[line]

  fun getLineEndOffset(line: Int) = lineStarts[line + 1] - 1
}
