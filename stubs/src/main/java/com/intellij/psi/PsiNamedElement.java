// Stand-in for the platform's named PSI element: an element with a name.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  String getName();
}
