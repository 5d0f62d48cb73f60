// Stand-in for the platform's type: a type shown by its text.
package com.intellij.psi;

public class PsiType {
  private final String presentableText;

  public PsiType(String presentableText) {
    this.presentableText = presentableText;
  }

  public String getPresentableText() {
    return presentableText;
  }
}
