/*
 * Derives readable names and expressions from generated JavaScript text located through source-map
 * entries. computeGeneratedName slices the generated document between consecutive mapping columns.
 * For a named element's single mapping it returns the extracted name. Otherwise it joins the
 * slices and keeps the result only if it parses as a side-effect-free expression. doExtractName
 * trims a raw slice, resolves assignment forms, and accepts an identifier or, for named elements,
 * a valid expression, all inside read actions.
 */
@file:JvmName("JavaScriptNameMapperKt")
@file:JvmMultifileClass

package com.intellij.javascript.debugger

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSFlexAdapter
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.impl.JSChangeUtil
import com.intellij.lang.javascript.psi.util.SideEffectChecker
import com.intellij.lang.javascript.refactoring.JSNamesValidation
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.Computable
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.debugger.sourcemap.MappingEntry
import org.jetbrains.debugger.sourcemap.SourceMap

fun doExtractName(rawGeneratedName: CharSequence?, context: PsiElement?): String? {
  return ApplicationManager.getApplication().runReadAction(Computable {
    if (rawGeneratedName == null) {
      return@Computable null
    }

    var generatedName = NAME_TRIMMER.trimFrom(rawGeneratedName)
    val i = generatedName.indexOf('=')
    // i > 0 means '=' is present but not first. The nearest ancestor-or-self of context whose text
    // contains '=' then decides which side of the assignment context lies on.
    if (i > 0 && context != null) {
      // <expression> = event => ...
      var eqExpr: PsiElement = context
      while (!eqExpr.textContains('=') && eqExpr.parent != null) {
        eqExpr = eqExpr.parent
      }
      val eqPos = eqExpr.text.indexOf('=')
      if (eqPos == -1) {
        return@Computable null
      }

      val elementPos = eqExpr.text.indexOf(context.text)
      // If context's text comes before the '=' or is not found (-1), the first identifier token of
      // the slice is taken, e.g. a.b = x yields a. If no identifier token appears, the whole
      // trimmed slice goes on to the checks below.
      if (elementPos < eqPos) {
        // generated code before context element position
        // so, take first identifier
        val lexer = JSFlexAdapter(DialectOptionHolder.JS_WITH_JSX)
        lexer.start(generatedName)
        for (t in generateSequence({ lexer.tokenType }) {
          lexer.advance(); lexer.tokenType
        }) {
          if (t == JSTokenTypes.IDENTIFIER) {
            return@Computable lexer.tokenText
          }
        }
      }
      else {
        // Otherwise only the text after the first '=' is kept, e.g. a = y becomes " y".
        generatedName = generatedName.substringAfter('=')
      }
    }
    if (JSNamesValidation.isIdentifierName(generatedName)) {
      return@Computable generatedName
    }

    if (context != null && context.parent is PsiNamedElement && isValidExpression(generatedName, context)) {
      return@Computable generatedName
    }

    return@Computable null
  })
}

private fun isValidExpression(generatedCode: String, context: PsiElement): Boolean =
  ApplicationManager.getApplication().runReadAction(Computable {
    val expr = JSChangeUtil.tryCreateExpressionWithContext(generatedCode, context, JavaScriptSupportLoader.ECMA_SCRIPT_6)?.psi
    return@Computable expr is JSExpression && !PsiTreeUtil.hasErrorElements(expr) && !SideEffectChecker.mayHaveSideEffects(expr)
  })

internal fun computeGeneratedName(element: PsiElement, generatedDocument: Document, sourceMap: SourceMap, mappings: List<MappingEntry>): String? {
  val isNamedElement = element.parent is PsiNamedElement
  // A named element is resolved from a single slice only; with several mappings it gets no name.
  if (isNamedElement && mappings.size > 1) {
    return null
  }

  val charSequence = generatedDocument.immutableCharSequence
  var generatedName: StringBuilder? = null
  for (i in mappings.indices) {
    val mapping = mappings[i]
    // The slice ends at the next mapping: the following list entry, or for the last entry the next
    // generated mapping on the same line.
    val nextMapping = if (i + 1 < mappings.size) mappings[i + 1] else sourceMap.generatedMappings.getNextOnTheSameLine(mapping)
    val generatedLineStartOffset = generatedDocument.getLineStartOffset(mapping.generatedLine)
    val start = generatedLineStartOffset + mapping.generatedColumn
    var end = computeEnd(mapping, generatedDocument, generatedLineStartOffset, nextMapping)
    if (nextMapping != null) {
      // Start past end while the next column is not smaller can only come from a column beyond the
      // line's end.
      if (start > end && nextMapping.generatedColumn >= mapping.generatedColumn) {
        LOG.warn("incorrect sourcemap, backwards mappings for named element ${element.text}")
        return null
      }

      if (isNamedElement && start == end) {
        // probably, first mapping was skipped
        var m: MappingEntry? = nextMapping
        // Walks on through generated mappings until the range is non-empty or they run out; a null
        // m makes computeEnd use the line end.
        do {
          m = sourceMap.generatedMappings.getNext(m)
          end = computeEnd(mapping, generatedDocument, generatedLineStartOffset, m)
        } while (start == end && m != null)
      }
    }

    val n = charSequence.subSequence(start, end)
    if (isNamedElement) {
      return doExtractName(n, element)
    }

    if (generatedName == null) {
      generatedName = StringBuilder()
    }
    // A lone '.' is appended unchanged; other slices go through trimName, which is told whether
    // this is the last mapping.
    if (n.length == 1 && n[0] == '.') {
      generatedName.append('.')
    }
    else {
      generatedName.append(NameMapper.trimName(n, i + 1 == mappings.size))
    }
  }

  val result = generatedName.toString()
  if (isValidExpression(result, element)) {
    return result
  }
  else {
    return null
  }
}

/**
 * E.g. a mapping at column 4 and a next one at column 9 on the same line give lineStart + 9. With
 * no next mapping, or one on another line, the range runs to the line end.
 */
internal fun computeEnd(mapping: MappingEntry, generatedDocument: Document, generatedLineStartOffset: Int, nextMapping: MappingEntry?) =
  if (nextMapping == null || nextMapping.generatedLine != mapping.generatedLine)
    generatedDocument.getLineEndOffset(mapping.generatedLine)
  else generatedLineStartOffset + nextMapping.generatedColumn
