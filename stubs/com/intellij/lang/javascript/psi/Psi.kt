// Stand-in for the IDE's JavaScript support: Rhino's syntax tree seen as PSI.
package com.intellij.lang.javascript.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import org.mozilla.javascript.Token
import org.mozilla.javascript.ast.*

open class JSElement(val node: AstNode, private val parent: PsiElement?, private val source: String) : PsiElement {
  private val childElements: Array<PsiElement> by lazy {
    val nodes = ArrayList<AstNode>()
    node.visit { if (it === node) true else { nodes.add(it); false } }
    nodes.map { wrap(it, this, source) }.toTypedArray()
  }

  override fun getParent() = parent
  override fun getChildren() = childElements
  override fun getFirstChild() = childElements.firstOrNull()
  override fun getLastChild() = childElements.lastOrNull()
  override fun getText() = source.substring(textOffset, textOffset + node.length)
  override fun getTextOffset() = node.absolutePosition
  override fun textContains(c: Char) = c in text
}

open class JSExpression(node: AstNode, parent: PsiElement?, source: String) : JSElement(node, parent, source)

class JSThisExpression(node: AstNode, parent: PsiElement?, source: String) : JSExpression(node, parent, source)

interface JSVariable : PsiNamedElement

private class JSVariableImpl(node: AstNode, parent: PsiElement?, source: String) : JSElement(node, parent, source), JSVariable {
  override fun getName() = firstChild?.text
}

internal fun wrap(node: AstNode, parent: PsiElement?, source: String): JSElement = when (node) {
  is VariableInitializer -> JSVariableImpl(node, parent, source)
  is KeywordLiteral -> if (node.type == Token.THIS) JSThisExpression(node, parent, source) else JSExpression(node, parent, source)
  is Name, is NumberLiteral, is StringLiteral, is RegExpLiteral, is ArrayLiteral, is ObjectLiteral, is InfixExpression, is UnaryExpression,
  is UpdateExpression, is FunctionCall, is ElementGet, is ParenthesizedExpression, is ConditionalExpression -> JSExpression(node, parent, source)
  else -> JSElement(node, parent, source)
}

internal fun PsiElement.anyNode(predicate: (AstNode) -> Boolean): Boolean =
  predicate((this as JSElement).node) || children.any { it.anyNode(predicate) }
