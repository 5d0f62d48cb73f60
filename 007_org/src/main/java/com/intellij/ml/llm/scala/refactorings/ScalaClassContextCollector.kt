/*
 * Builds a prompt showing a Scala type definition and its companion, with the type renamed to a
 * placeholder and member code stripped. Every change is made on a copy, so the original PSI is
 * left untouched. The final text is read through the privacy-safe accessor.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.orEmpty
import com.intellij.ml.llm.privacy.trustedStringBuilders.NL
import com.intellij.ml.llm.scala.orNull
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

object ScalaClassContextCollector {

  fun createContextPrompt(cls: ScTypeDefinition, namePlaceholder: String): PSString {
    val packageText = cls.packageText()
    val classText = cls.typeDefText(namePlaceholder)
    // With no companion, the suffix is empty. Otherwise it is separated from the class text by two
    // newlines.
    val companionText = cls.baseCompanion().orNull()?.let { NL + NL + it.typeDefText(namePlaceholder) }.orEmpty()
    return packageText + classText + companionText
  }

  private fun ScTypeDefinition.typeDefText(namePlaceholder: String) =
    (copy() as ScTypeDefinition)
      .renamed(namePlaceholder)
      .withoutMembers()
      .privacySafe.text

  /**
   * The old name must be captured before setName. References inside the copy that still use it are
   * then renamed, so they show the placeholder too.
   */
  private fun ScTypeDefinition.renamed(namePlaceholder: String): ScTypeDefinition {
    val oldName = name()
    setName(namePlaceholder)
    PsiTreeUtil.findChildrenOfType(this, ScReference::class.java)
      .filter { it.refName() == oldName }
      .forEach{ it.handleElementRename(namePlaceholder) }
    return this
  }

  private fun ScTypeDefinition.withoutMembers(): ScTypeDefinition {
    members().foreach{ it.clearMember() }
    return this
  }

  /**
   * Keeps signatures but drops code. Default argument values, function bodies and val/var
   * initializers are deleted, and any other kind of member is removed entirely.
   */
  private fun ScMember.clearMember() {
    when(this) {
      is ScPrimaryConstructor -> parameters().foreach{ it.defaultExpression.foreach { it.delete() } }
      is ScFunctionDefinition -> body().foreach{ it.delete() }
      is ScValueOrVariableDefinition -> expr().foreach{ it.delete() }
      else -> delete()
    }
  }
}
