// Stand-in for the chat plug-in's PSI privacy wrapper (an element's text and values read from it, as they are) and its element descriptions.
package com.intellij.ml.llm.privacy.extensions.psi

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.fileContentReaders.PsiElementReader
import com.intellij.psi.PsiElement
import com.intellij.usageView.UsageViewTypeLocation

open class ExternalPsiElementPrivacyWrapper(private val element: PsiElement) {
  val text: PSString get() = PSString(element.text)

  /** What the reader reads of the element (no redaction here). */
  protected fun redactingReadVia(element: PsiElement, reader: PsiElementReader): String? = reader.read()

  protected fun String?.toPSString() = PSString(orEmpty())
}

object ElementDescriptionUtilPrivacySafe {
  /** The element's kind from its class name: ScFunctionDefinition gives "function definition". */
  fun getElementDescription(element: PsiElement, location: UsageViewTypeLocation): PSString =
    PSString(element.javaClass.simpleName.removePrefix("Sc").replace(Regex("(?<=.)(?=[A-Z])"), " ").lowercase())
}
