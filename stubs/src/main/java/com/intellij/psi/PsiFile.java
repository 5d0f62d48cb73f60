// Stand-in for the platform's PSI file: the root of a source tree, in a language.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  Language getLanguage();

  String getName();

  VirtualFile getVirtualFile();
}
