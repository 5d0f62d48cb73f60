/*
 * Exposes a function's return type text through the shared PSI privacy wrapper base. The text is
 * read only inside redactingReadVia, through a PsiElementReader, and the result is converted to
 * PSString.
 */
package com.intellij.ml.llm.scala.privacy.extensions.psi

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.psi.ExternalPsiElementPrivacyWrapper
import com.intellij.ml.llm.privacy.fileContentReaders.PsiElementReader
import com.intellij.ml.llm.scala.Interop
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

/**
 * A marker class that allows accessing privacy-unsafe data safely
 */
class ScFunctionPrivacyWrapper(private val function: ScFunction): ExternalPsiElementPrivacyWrapper(function) {

  /**
   * Computed once when the wrapper is built, not on each access.
   */
  val returnTypeText: PSString =
    redactingReadVia(function, PsiElementReader { function.readReturnTypeText() }).toPSString()

  private fun ScFunction.readReturnTypeText() =
    Interop.typeText(function) { it.returnType() }
}
