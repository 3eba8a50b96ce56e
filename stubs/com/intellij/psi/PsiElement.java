// Stand-in for the IDE platform: a node of a parsed file.
package com.intellij.psi;

public interface PsiElement {
  PsiElement getParent();
  PsiElement getFirstChild();
  PsiElement getLastChild();
  PsiElement[] getChildren();
  String getText();
  int getTextOffset();
  boolean textContains(char c);
}
