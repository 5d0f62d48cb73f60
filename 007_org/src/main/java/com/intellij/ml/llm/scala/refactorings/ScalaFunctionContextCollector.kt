/*
 * Builds the rename prompt of a function: package text, then a copy renamed to the placeholder inside
 * the skeleton of its enclosing members.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

object ScalaFunctionContextCollector {
  fun createContextPrompt(function: ScFunction, newName: String): PSString = RefactoringUtils.renamedCopyInContext(function, newName)
}
