/*
 * Builds the rename prompt of a type alias: package text, then a copy renamed to the placeholder inside
 * the skeleton of its enclosing members.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScTypeAlias

object ScalaTypeAliasContextCollector {
  fun createContextPrompt(alias: ScTypeAlias, newName: String): PSString = RefactoringUtils.renamedCopyInContext(alias, newName)
}
