/*
 * Finds the generated-code name of a source element through its source-map entries, and can record
 * generated-to-source name pairs. doMap keeps the entries on the element's source line whose
 * source column falls inside the element, cuts the generated text at the first of them with
 * getGeneratedName, and trims it with extractName. Saved pairs go into an insertion-ordered map,
 * which savedMappings exposes live.
 */
package com.intellij.javascript.debugger

import com.google.common.base.CharMatcher
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import org.jetbrains.debugger.sourcemap.*
import org.slf4j.LoggerFactory

/**
 * trimFrom strips these only at both ends: " d = " becomes "d", while "a.length" is kept whole.
 */
private val SEPARATOR_TRIMMER = CharMatcher.whitespace().or(CharMatcher.anyOf(",;()[]{}="))

/**
 * Adds '.', so "a." becomes "a" here but stays "a." with SEPARATOR_TRIMMER.
 */
val NAME_TRIMMER: CharMatcher = SEPARATOR_TRIMMER.or(CharMatcher.`is`('.'))

internal val LOG = LoggerFactory.getLogger("com.intellij.javascript.debugger")

/** [mappingList] holds the entries of this file, in source order. */
open class NameMapper(private val document: Document, private val generatedDocument: Document, private val mappingList: Mappings,
                      protected val sourceMap: SourceMap, transpiledFile: VirtualFile?) {
  private val mappings = LinkedHashMap<String, String>()

  /** Generated name to source name, for each saveMapping. */
  val savedMappings: Map<String, String>
    get() = mappings

  open fun map(identifierOrNamedElement: PsiElement, saveMapping: Boolean): String? =
    doMap(identifierOrNamedElement, false, saveMapping)

  protected fun doMap(element: PsiElement, mapBySourceCode: Boolean, saveMapping: Boolean): String? {
    val start = element.textOffset
    val line = document.getLineNumber(start)
    val lineStart = document.getLineStartOffset(line)
    val entries = mappingList.getMappingsInLine(line).filter { lineStart + it.sourceColumn - start in element.text.indices }
    if (entries.isEmpty()) return null

    val generatedName = extractName(getGeneratedName(element, generatedDocument, sourceMap, entries), element)
    if (generatedName.isNullOrEmpty()) return null
    if (saveMapping) {
      val sourceName = entries[0].name
      // The entry's source name is used unless mapping by source code is asked for or the entry
      // has no name. A repeated generated name overwrites the earlier value but keeps its first
      // position.
      mappings[generatedName] =
        if (mapBySourceCode || sourceName == null) (element as? PsiNamedElement)?.name ?: element.text else sourceName
    }
    return generatedName
  }

  protected open fun extractName(rawGeneratedName: CharSequence?, context: PsiElement?): String? =
    rawGeneratedName?.let { NAME_TRIMMER.trimFrom(it) }

  protected open fun getGeneratedName(element: PsiElement, document: Document, sourceMap: SourceMap, mappings: List<MappingEntry>): String? {
    val mapping = mappings[0]
    val lineStart = document.getLineStartOffset(mapping.generatedLine)
    val end = computeEnd(mapping, document, lineStart, sourceMap.generatedMappings.getNextOnTheSameLine(mapping))
    return document.immutableCharSequence.substring(lineStart + mapping.generatedColumn, end)
  }

  companion object {
    /** Only the last piece of an expression loses a '.' at its ends. */
    fun trimName(rawGeneratedName: CharSequence, isLastToken: Boolean): String =
      (if (isLastToken) NAME_TRIMMER else SEPARATOR_TRIMMER).trimFrom(rawGeneratedName)
  }
}
