// Stand-in for the platform's method element: a named element with a body and a return type, each null when it has none.
package com.intellij.psi;

public interface PsiMethod extends PsiNamedElement {
  PsiElement getBody();

  PsiType getReturnType();
}
