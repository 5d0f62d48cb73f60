// Stand-in for the platform's reference: the element holding it and what it resolves to.
package com.intellij.psi;

public interface PsiReference {
  PsiElement getElement();

  PsiElement resolve();
}
