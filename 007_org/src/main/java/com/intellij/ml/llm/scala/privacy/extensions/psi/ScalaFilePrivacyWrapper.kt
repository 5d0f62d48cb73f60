/*
 * Wraps a Scala file so that its package name is read through redactingReadVia and exposed as a
 * PSString.
 */
package com.intellij.ml.llm.scala.privacy.extensions.psi

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.psi.ExternalPsiElementPrivacyWrapper
import com.intellij.ml.llm.privacy.fileContentReaders.PsiElementReader
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile

/**
 * A marker class that allows accessing privacy-unsafe data safely
 */
class ScalaFilePrivacyWrapper(private val file: ScalaFile) : ExternalPsiElementPrivacyWrapper(file) {

  /**
   * Evaluated once at construction. A blank name becomes null, so callers see null rather than an
   * empty string.
   */
  val packageName: PSString? =
    redactingReadVia(file, PsiElementReader { file.readPackageName() }).toPSString().takeIf { it.isNotBlank() }

  private fun ScalaFile.readPackageName() =
    getPackageName()
}
