/*
 * Wraps a named element so that its name is read through redactingReadVia.
 */
package com.intellij.ml.llm.scala.privacy.extensions.psi

import com.intellij.ml.llm.privacy.extensions.psi.ExternalPsiElementPrivacyWrapper
import com.intellij.ml.llm.privacy.fileContentReaders.PsiElementReader
import com.intellij.psi.PsiNamedElement

/**
 * A marker class that allows accessing privacy-unsafe data safely
 */
class ScNamedElementPrivacyWrapper(private val element: PsiNamedElement) : ExternalPsiElementPrivacyWrapper(element) {

  /**
   * The element's name, empty without one.
   */
  val scName: String
    get() = redactingReadVia(element, PsiElementReader { element.name }).orEmpty()
}
