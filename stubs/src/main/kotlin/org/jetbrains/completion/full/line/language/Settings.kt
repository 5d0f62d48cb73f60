// Stand-in for the line-completion language settings: plain holders of a language's state, model settings and code formatter parts.
package org.jetbrains.completion.full.line.language

import com.intellij.lang.Language
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

data class LangState(val enabled: Boolean)

data class RAGSettings(val useRagCompletion: Boolean, val useRagContext: Boolean)

data class ModelSettings(
  val language: Language,
  val modelPath: String?,
  val tokenizerPath: String?,
  val version: String,
  val useRag: Boolean,
  val useRagSettings: RAGSettings,
)

interface CodeFormatter {
  fun importElements(file: PsiFile): List<ImportElement>

  class ImportElement(val element: PsiElement, val range: TextRange)
}
