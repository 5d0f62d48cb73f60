// Stand-in for the platform's PSI element: a node of a source tree with its text and its range in the file.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

public interface PsiElement {
  String getText();

  TextRange getTextRange();

  PsiElement getParent();

  PsiElement[] getChildren();

  boolean textMatches(CharSequence text);

  /** The file at the root of the element's tree, or null when the root is no file. */
  PsiFile getContainingFile();

  Project getProject();

  Language getLanguage();

  boolean isValid();

  int getTextLength();

  int getStartOffsetInParent();

  void accept(PsiElementVisitor visitor);

  void acceptChildren(PsiElementVisitor visitor);

  PsiElement getNavigationElement();

  PsiElement copy();

  void delete();
}
