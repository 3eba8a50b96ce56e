// Stand-in for the IDE platform.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  String getName();
}
