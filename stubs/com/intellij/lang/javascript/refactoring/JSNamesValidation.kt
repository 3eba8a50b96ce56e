// Stand-in for the IDE's JavaScript support.
package com.intellij.lang.javascript.refactoring

import com.intellij.lang.javascript.parseExpression
import org.mozilla.javascript.Context
import org.mozilla.javascript.ast.Name

object JSNamesValidation {
  /** The whole text parses as a name, which a reserved word does not. */
  fun isIdentifierName(name: String) = (parseExpression(name, Context.VERSION_ES6)?.node as? Name)?.identifier == name
}
