/*
 * Provides the JavaScript NameMapper, built through createNameMapper, which maps source PSI
 * elements to names in generated code with the help of a source map. Name extraction and
 * generated-name computation are delegated to doExtractName and computeGeneratedName. map decides
 * whether mapping applies at all, from the source map's name mappings or a registry flag, and then
 * hands elements to doMap.
 */
@file:JvmName("JavaScriptNameMapperKt")
@file:JvmMultifileClass

package com.intellij.javascript.debugger

import com.intellij.lang.javascript.psi.JSThisExpression
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import org.jetbrains.debugger.sourcemap.MappingEntry
import org.jetbrains.debugger.sourcemap.Mappings
import org.jetbrains.debugger.sourcemap.SourceMap

fun createNameMapper(document: Document, generatedDocument: Document, mappings: Mappings, sourceMap: SourceMap,
                     transpiledFile: VirtualFile?): NameMapper =
  JavaScriptNameMapper(document, generatedDocument, mappings, sourceMap, transpiledFile)

internal class JavaScriptNameMapper(document: Document,
                                    generatedDocument: Document,
                                    mappingList: Mappings,
                                    sourceMap: SourceMap,
                                    transpiledFile: VirtualFile?)
  : NameMapper(document, generatedDocument, mappingList, sourceMap, transpiledFile) {

  override fun extractName(rawGeneratedName: CharSequence?, context: PsiElement?): String? {
    return doExtractName(rawGeneratedName, context)
  }

  override fun getGeneratedName(element: PsiElement,
                                document: Document,
                                sourceMap: SourceMap,
                                mappings: List<MappingEntry>): String? {
    return computeGeneratedName(element, document, sourceMap, mappings)
  }

  public override fun map(identifierOrNamedElement: PsiElement, saveMapping: Boolean): String? {
    // this expressions have their own registry key. Both keys default to false.
    val mapBySourceCode = if (identifierOrNamedElement is JSThisExpression) {
      Registry.`is`("js.debugger.map.this.by.source.code", false)
    }
    else {
      Registry.`is`("js.debugger.name.mappings.by.source.code", false)
    }
    // With no name mappings in the source map and no source-code mapping enabled, nothing can be
    // mapped, so null is returned before any PSI is visited.
    if (!sourceMap.hasNameMappings && !mapBySourceCode) {
      return null
    }

    // for a variable, map its last child (the initializer) first, then its name
    if (identifierOrNamedElement is JSVariable) {
      val initializer = identifierOrNamedElement.lastChild
      // The initializer's result is discarded; only the first child's mapping is returned for the
      // variable.
      doMap(initializer, mapBySourceCode, saveMapping)
      return doMap(identifierOrNamedElement.firstChild, mapBySourceCode, saveMapping)
    }
    return doMap(identifierOrNamedElement, mapBySourceCode, saveMapping)
  }
}
