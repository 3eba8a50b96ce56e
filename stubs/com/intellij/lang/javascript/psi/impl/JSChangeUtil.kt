// Stand-in for the IDE's JavaScript support.
package com.intellij.lang.javascript.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.parseExpression
import com.intellij.psi.PsiElement

object JSChangeUtil {
  fun tryCreateExpressionWithContext(text: String, context: PsiElement?, dialect: Int) = parseExpression(text, dialect)?.let(::ASTNode)
}
