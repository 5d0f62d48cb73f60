/*
 * Builds a text skeleton of the Scala declarations enclosing this element and places the element's
 * own context inside it. Each recognised parent member opens a brace block one indent level
 * deeper, and the blocks are closed innermost first. The caller's callback receives the indent
 * string for the innermost level. Example with tab size 2 and parents `class A`, `def f: Int =`:
 * the result is "class A {\n  def f: Int = {\n", then the callback output at four spaces, then "\n
 * }\n}\n".
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.application.options.CodeStyle
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.joinToString
import com.intellij.ml.llm.privacy.trustedStringBuilders.ConcatenateBuilder
import com.intellij.ml.llm.privacy.trustedStringBuilders.EMPTY
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst
import com.intellij.ml.llm.scala.asJava
import com.intellij.ml.llm.scala.orNull
import com.intellij.ml.llm.scala.privacy.extensions.privacySafe
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import org.jetbrains.plugins.scala.ScalaFileType
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScExtension
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValue
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTrait

fun ScalaPsiElement.contextWithParentMembers(elementContext: (PSString) -> PSString): PSString {
  val parentMembers = RefactoringUtils.parentMembersTopDown(this).asJava()
  // With no enclosing members, the callback gets an empty indent and its result is returned
  // without any wrapping.
  if (parentMembers.isEmpty()) return elementContext(EMPTY)
  val contextPrefix = ConcatenateBuilder()
  val contextSuffix = ConcatenateBuilder()
  // The indent width is the Scala code-style tab size, emitted as that many spaces per level.
  val tabSize = CodeStyle.getSettings(project).getTabSize(ScalaFileType.INSTANCE)
  var level = 0
  parentMembers.forEach { member ->
    val string: PSString? = when (member) {
      is ScClass -> "class %s".privacyConst.format(member.privacySafeScala.scName)
      is ScTrait -> "trait %s".privacyConst.format(member.privacySafeScala.scName)
      is ScObject -> "object %s".privacyConst.format(member.privacySafeScala.scName)
      is ScFunction -> "def %s: %s =".privacyConst.format(member.privacySafeScala.scName, member.privacySafe.returnTypeText)
      is ScExtension -> {
        // An extension without clauses is rendered as "(x: Any)" so that its header still has a
        // parameter list.
        val clausesText = member.clauses().orNull()?.clauses()?.asJava()?.joinToString(
          EMPTY, "(".privacyConst, ")".privacyConst) { it.privacySafe.text } ?: ("(x: Any)".privacyConst)
        "extension %s".privacyConst.format(clausesText)
      }
      is ScValueOrVariableDefinition -> (if (member is ScValue) "val ".privacyConst else "var ".privacyConst) + member.pList().privacySafe.text + " =".privacyConst
      else -> null
    }
    // Unrecognised members produce null and are skipped without raising the level, so every opened
    // brace gets exactly one matching close.
    if (null != string) {
      contextPrefix.append(indent(level, tabSize)).append(string).append(" {\n".privacyConst)
      level++
    }
  }
  // Closes run from level-1 down to 0, mirroring the opening indents in reverse.
  for (it in level - 1 downTo 0) contextSuffix.append(indent(it, tabSize)).append("}\n".privacyConst)
  return "%s%s\n%s".privacyConst.format(contextPrefix.toPSString(), elementContext(indent(level, tabSize)), contextSuffix.toPSString())
}

private fun indent(level: Int, tabSize: Int) = " ".privacyConst.repeat(level * tabSize)
