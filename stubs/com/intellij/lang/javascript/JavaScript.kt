// Stand-in for the IDE's JavaScript support, handed to Rhino. Dialects are Rhino's language versions.
package com.intellij.lang.javascript

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.wrap
import com.intellij.lang.javascript.refactoring.JSNamesValidation.isIdentifierName
import org.mozilla.javascript.CompilerEnvirons
import org.mozilla.javascript.Context
import org.mozilla.javascript.Parser
import org.mozilla.javascript.ast.ExpressionStatement

object DialectOptionHolder { val JS_WITH_JSX = Context.VERSION_ES6 }

object JavaScriptSupportLoader { val ECMA_SCRIPT_6 = Context.VERSION_ES6 }

object JSTokenTypes { const val IDENTIFIER = "IDENTIFIER" }

fun parseJavaScript(text: String): com.intellij.psi.PsiElement = parse(text, Context.VERSION_ES6)

/** Recovers from errors: a bad piece becomes an error node. */
internal fun parse(text: String, languageVersion: Int): JSElement {
  val env = CompilerEnvirons.ideEnvirons()
  env.isReservedKeywordAsIdentifier = false
  env.languageVersion = languageVersion
  val source = "$text\n" // Rhino cuts the last token short at the very end of a text
  return wrap(Parser(env).parse(source, null, 1), null, source)
}

internal fun parseExpression(text: String, languageVersion: Int): JSElement? =
  (parse(text, languageVersion).children.singleOrNull() as JSElement?)?.takeIf { it.node is ExpressionStatement }?.firstChild as JSElement?

private val TOKEN = Regex("""([\p{L}_$][\p{L}\p{N}_$]*)|\d[\w.]*|"(\\.|[^"\\])*"|'(\\.|[^'\\])*'|\S""")

/** Tokens: names, reserved words, numbers, strings, single punctuation. */
class JSFlexAdapter(dialect: Int) {
  private var tokens = emptySequence<MatchResult>().iterator()
  var tokenType: String? = null
  var tokenText = ""

  fun start(text: CharSequence) {
    tokens = TOKEN.findAll(text).iterator()
    advance()
  }

  fun advance() {
    val token = if (tokens.hasNext()) tokens.next() else null
    tokenText = token?.value ?: ""
    // Only IDENTIFIER is told apart here. The IDE's lexer gives every token kind its own type.
    tokenType = token?.let { if (it.groups[1] != null && isIdentifierName(tokenText)) JSTokenTypes.IDENTIFIER else "OTHER" }
  }
}
