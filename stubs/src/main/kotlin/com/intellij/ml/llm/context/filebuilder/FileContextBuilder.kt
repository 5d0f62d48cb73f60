// Stand-in for the chat plug-in's file context builder: what a language gives the chat of a file.
package com.intellij.ml.llm.context.filebuilder

import com.intellij.ml.llm.context.FileContext
import com.intellij.psi.PsiFile

interface FileContextBuilder {
  fun getFileContext(psiFile: PsiFile): FileContext?
}
