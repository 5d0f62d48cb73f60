// Stand-in for the line-completion dialect detector: by default a file's dialect is its language's id.
package org.jetbrains.completion.full.line.language;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;

public interface DialectDetector {
  String fromListOfImports(List<? extends PsiElement> imports);

  default String fromFile(PsiFile file) {
    return file.getLanguage().getID();
  }
}
