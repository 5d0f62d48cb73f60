/*
 * Builds the rename prompt of a named given: package text, then a copy renamed to the placeholder inside
 * the skeleton of its enclosing members.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScGiven

object ScalaGivenContextCollector {
  fun createContextPrompt(given: ScGiven, newName: String): PSString = RefactoringUtils.renamedCopyInContext(given, newName)
}
