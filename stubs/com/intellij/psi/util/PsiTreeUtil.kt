// Stand-in for the IDE platform, over the JavaScript stand-in's tree.
package com.intellij.psi.util

import com.intellij.lang.javascript.psi.anyNode
import com.intellij.psi.PsiElement
import org.mozilla.javascript.ast.ErrorNode

object PsiTreeUtil {
  fun hasErrorElements(element: PsiElement) = element.anyNode { it is ErrorNode }
}
