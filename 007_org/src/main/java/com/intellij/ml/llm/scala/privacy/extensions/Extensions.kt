/*
 * Adds read-only extension properties that wrap Scala language levels, named PSI elements, Scala
 * files, functions and packagings in their matching privacy wrapper classes. Callers write
 * element.privacySafe and then read values from the wrapper. Each getter builds a new wrapper on
 * every access and keeps no state of its own.
 */
package com.intellij.ml.llm.scala.privacy.extensions

import com.intellij.ml.llm.scala.privacy.extensions.psi.ScFunctionPrivacyWrapper
import com.intellij.ml.llm.scala.privacy.extensions.psi.ScNamedElementPrivacyWrapper
import com.intellij.ml.llm.scala.privacy.extensions.psi.ScPackagingPrivacyWrapper
import com.intellij.ml.llm.scala.privacy.extensions.psi.ScalaFilePrivacyWrapper
import com.intellij.psi.PsiNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.project.ScalaLanguageLevel

val ScalaLanguageLevel.privacySafe: ScalaLanguageLevelPrivacyWrapper
  get() = ScalaLanguageLevelPrivacyWrapper(this)

val PsiNamedElement.privacySafeScala: ScNamedElementPrivacyWrapper
  get() = ScNamedElementPrivacyWrapper(this)

val ScalaFile.privacySafe: ScalaFilePrivacyWrapper
  get() = ScalaFilePrivacyWrapper(this)

val ScFunction.privacySafe: ScFunctionPrivacyWrapper
  get() = ScFunctionPrivacyWrapper(this)

val ScPackaging.privacySafe: ScPackagingPrivacyWrapper
  get() = ScPackagingPrivacyWrapper(this)
