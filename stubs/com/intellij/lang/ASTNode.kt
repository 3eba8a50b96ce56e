// Stand-in for the IDE platform.
package com.intellij.lang

class ASTNode(val psi: com.intellij.psi.PsiElement)
