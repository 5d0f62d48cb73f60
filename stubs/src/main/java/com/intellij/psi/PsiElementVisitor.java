// Stand-in for the platform's element visitor: visits one element; subclasses walk further.
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) {
  }
}
