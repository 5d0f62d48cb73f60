/*
 * Shared parts of the Scala rename prompts: the members enclosing an element, the package lines of
 * its file, and a renamed copy of a named element placed after them, inside the skeleton of its
 * enclosing members.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.joinToString
import com.intellij.ml.llm.privacy.trustedStringBuilders.EMPTY
import com.intellij.ml.llm.privacy.trustedStringBuilders.NL
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import scala.collection.immutable.Seq
import scala.jdk.javaapi.CollectionConverters

object RefactoringUtils {
  /** The members enclosing the element, outermost first; the element itself is not among them. */
  fun parentMembersTopDown(element: PsiElement): Seq<ScMember> =
    CollectionConverters.asScala(element.ancestors().filterIsInstance<ScMember>().toList().asReversed()).toSeq()

  /**
   * Package text, then a copy of the element renamed to [newName] inside the skeleton of its
   * enclosing members; references to the old name inside the copy are renamed too. Only the copy's
   * continuation lines lose their common indent.
   */
  fun renamedCopyInContext(element: ScNamedElement, newName: String): PSString {
    val copy = element.copy() as ScNamedElement
    val oldName = copy.name()
    copy.setName(newName)
    PsiTreeUtil.findChildrenOfType(copy, ScReference::class.java)
      .filter { it.refName() == oldName }
      .forEach { it.handleElementRename(newName) }
    val lines = copy.privacySafe.text.split("\r\n", "\n", "\r", limit = 2)
    val text = if (lines.size > 1) lines[0] + NL + lines[1].trimIndent() else lines[0]
    return element.packageText() + element.contextWithParentMembers { indent -> text.prependIndent(indent) }
  }
}

/** One `package` line for each packaging around the element, outermost first, then an empty line; empty without one. */
fun PsiElement.packageText(): PSString {
  val packagings = ancestors().filterIsInstance<ScPackaging>().toList().asReversed()
  if (packagings.isEmpty()) return EMPTY
  return packagings.joinToString(EMPTY, postfix = NL) { "package %s\n".privacyConst.format(it.privacySafeScala.scName) }
}

private fun PsiElement.ancestors() = generateSequence(parent) { it.parent }
