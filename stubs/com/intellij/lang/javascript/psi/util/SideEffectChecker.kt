// Stand-in for the IDE's JavaScript support.
package com.intellij.lang.javascript.psi.util

import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.anyNode
import org.mozilla.javascript.Token
import org.mozilla.javascript.ast.*

object SideEffectChecker {
  /** A call, `new`, assignment, `++`, `--` or `delete` at any depth. */
  fun mayHaveSideEffects(expr: JSExpression) = expr.anyNode {
    it is FunctionCall || it is Assignment || it is UpdateExpression || it is UnaryExpression && it.type == Token.DELPROP
  }
}
