// Stand-in for the platform's class element: a named element with its methods.
package com.intellij.psi;

public interface PsiClass extends PsiNamedElement {
  PsiMethod[] getMethods();
}
