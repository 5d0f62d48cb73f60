/*
 * Wraps a Scala packaging so that its full package name is read only through redactingReadVia and
 * returned as a PSString.
 */
package com.intellij.ml.llm.scala.privacy.extensions.psi

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.psi.ExternalPsiElementPrivacyWrapper
import com.intellij.ml.llm.privacy.fileContentReaders.PsiElementReader
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging

/**
 * A marker class that allows accessing privacy-unsafe data safely
 */
class ScPackagingPrivacyWrapper(private val packaging: ScPackaging): ExternalPsiElementPrivacyWrapper(packaging) {

  /**
   * Recomputed on every access. A blank result, such as an empty name, gives null instead of an
   * empty PSString.
   */
  val fullPackageName: PSString? get() {
    val psPackageName = redactingReadVia(packaging, PsiElementReader { packaging.readFullPackageName() }).toPSString()
    return psPackageName.takeIf { it.isNotBlank() }
  }

  private fun ScPackaging.readFullPackageName() =
    fullPackageName()
}
