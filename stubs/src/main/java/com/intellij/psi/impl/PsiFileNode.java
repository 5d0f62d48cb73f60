// Stand-in for the platform's PSI file implementation: the root node of a tree, in the language it is given.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;

public class PsiFileNode extends PsiNode implements PsiFile {
  private final Language language;

  public PsiFileNode(Language language, PsiNode... children) {
    super(children);
    this.language = language;
  }

  @Override
  public Language getLanguage() {
    return language;
  }

  private String name = "";

  /** Empty until the file is given a name. */
  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
