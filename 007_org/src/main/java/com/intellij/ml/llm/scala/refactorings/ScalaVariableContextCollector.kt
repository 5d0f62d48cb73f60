/*
 * Builds a privacy-safe text prompt for renaming a Scala variable or parameter, together with the
 * declarations its initializer depends on. Both public entry points take the initializer, render
 * the declaration under the new name and pass both to a shared builder. That builder resolves
 * references inside the initializer to outside variables and parameters, renders their
 * declarations, and appends the renamed declaration last. It then wraps the lines in package text
 * and the enclosing members. Declarations are rendered from PSI copies, so renaming never alters
 * the file being edited.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.application.options.CodeStyle
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.buildStringPrivacySafe
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.joinToString
import com.intellij.ml.llm.privacy.orEmpty
import com.intellij.ml.llm.privacy.trustedStringBuilders.ConcatenateBuilder
import com.intellij.ml.llm.privacy.trustedStringBuilders.EMPTY
import com.intellij.ml.llm.privacy.trustedStringBuilders.NL
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst
import com.intellij.ml.llm.scala.asJava
import com.intellij.ml.llm.scala.orNull
import com.intellij.ml.llm.scala.privacy.extensions.privacySafe
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.isAncestor
import org.jetbrains.plugins.scala.ScalaFileType
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScFieldId
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScBindingPattern
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScExtension
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValue
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariable
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDeclaration
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScTypedDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTrait

object ScalaVariableContextCollector {

  /** Creates a prompt containing only the necessary context of a variable definition. */
  fun createContextPrompt(variable: ScValueOrVariable, newName: String): PSString {
    val initializer: ScExpression? = variable.initializer()
    // A definition with no declared element yields null here, and orEmpty turns that into empty
    // text.
    val declarationContext: PSString = createContextForVariableDeclaration(variable, newName).orEmpty()
    return createContextPrompt(variable, initializer, declarationContext)
  }

  /** Creates a prompt containing only the necessary context of a parameter definition. */
  fun createContextPrompt(param: ScParameter, newName: String): PSString {
    // The default value is a Scala Option; a parameter without a default gives null, so no
    // dependencies are collected.
    val initializer: ScExpression? = param.defaultExpression.orNull()
    val declarationContext: PSString = createContextForParamDeclaration(param, newName)
    return createContextPrompt(param, initializer, declarationContext)
  }

  private fun createContextPrompt(element: ScalaPsiElement, initializer: ScExpression?, declarationContext: PSString): PSString {
    // Variables come before parameters, blank renderings are dropped, and a null initializer
    // yields an empty list.
    val declarationsForDependencies: List<PSString> = initializer?.let { initializer ->
      findUsedVariablesAndParams(initializer).let { (variablesInsideInitializer, paramsInsideInitializer) ->
        variablesInsideInitializer.mapNotNull { createContextForVariableDeclaration(it) } +
        paramsInsideInitializer.map { createContextForParamDeclaration(it) }
      }
      .filter { it.isNotBlank() }
    } ?: emptyList()
    // The renamed declaration always comes last. For example, with `val a = 1` and renaming `b` in
    // `val b = a + 1` to `c`, the lines are `val a = 1` then `val c = a + 1`.
    val codeLines = declarationsForDependencies + declarationContext
    val packageText = element.packageText()
    // All lines are joined with newlines, and the whole block is indented by the indent that
    // contextWithParentMembers supplies.
    val contextWithParents = element.contextWithParentMembers { indent: PSString -> codeLines.joinToString(separator = "\n".getPrivacyConst()).prependIndent(indent) }
    return packageText + contextWithParents
  }

  /**
   * Finds all variables and parameters that are referenced within the given scope,
   * excluding those within the scope itself.
   */
  private fun findUsedVariablesAndParams(scope: ScExpression): Pair<List<ScValueOrVariable>, List<ScParameter>> {
    // References that fail to resolve are dropped. So are targets inside the scope itself, such as
    // a lambda's own parameters, leaving only outside dependencies.
    val referencedElements =
      PsiTreeUtil.findChildrenOfType(scope, ScReferenceExpression::class.java)
        .mapNotNull { it.resolve()?.navigationElement?.takeIf { resolved -> !scope.isAncestor(resolved) } }

    val variables: List<ScValueOrVariable> = referencedElements.mapNotNull {
      // A binding pattern maps to its enclosing definition and a field id to its abstract
      // declaration. Any other target, such as a method or class, is ignored.
      when (it) {
        is ScBindingPattern -> PsiTreeUtil.getParentOfType(it, ScValueOrVariableDefinition::class.java)
        is ScFieldId -> PsiTreeUtil.getParentOfType(it, ScValueOrVariableDeclaration::class.java)
        else -> null
      }
    }.distinct()
    val params = referencedElements.filterIsInstance<ScParameter>().distinct()

    return Pair(variables, params)
  }

  /** Creates the text of a variable declaration, renamed to [newName] if it is given. */
  private fun createContextForVariableDeclaration(variable: ScValueOrVariable, newName: String? = null): PSString? {
    val variableCopy = variable.copy() as ScValueOrVariable
    if (newName != null) {
      // Only the first declared element is renamed, so in `val (x, y) = p` only `x` changes. With
      // nothing declared the result is null.
      val declarationValue: ScTypedDefinition = variableCopy.declaredElements().headOption().orNull() ?: return null
      declarationValue.setName(newName)
    }
    return variableCopy.textWithTrimmedIndent()
  }

  private fun createContextForParamDeclaration(param: ScParameter, newName: String? = null): PSString {
    val paramCopy: ScParameter = param.copy() as ScParameter
    if (newName != null) {
      paramCopy.setName(newName)
    }
    val paramDeclarationString = paramCopy.textWithTrimmedIndent()
    // A plain parameter gets a "var " prefix so it reads like a variable declaration; for example,
    // `n: Int = 1` becomes `var n: Int = 1`.
    return if (param.isVal || param.isVar) paramDeclarationString else "var %s".getPrivacyConst().format(paramDeclarationString)
  }

  private fun ScValueOrVariable.initializer(): ScExpression? = (this as? ScValueOrVariableDefinition)?.expr()?.orNull()

  private fun PsiElement.textWithTrimmedIndent(): PSString {
    val text = privacySafe.text
    // The text splits into at most two parts, the first line and the rest, whatever the
    // line-ending style.
    val lines = text.split("\r\n", "\n", "\r", limit = 2)
    return if (lines.size > 1) buildStringPrivacySafe {
      append(lines[0])
      append(NL)
      // Only the continuation lines lose their common indent. For example, "val x =\n    1 +\n
      // 2" becomes "val x =\n1 +\n2".
      append(lines[1].trimIndent())
    } else text
  }
}

/*
 * Builds a text skeleton of the Scala declarations enclosing this element and places the element's
 * own context inside it. Each recognised parent member opens a brace block one indent level
 * deeper, and the blocks are closed innermost first. The caller's callback receives the indent
 * string for the innermost level. Example with tab size 2 and parents `class A`, `def f: Int =`:
 * the result is "class A {\n  def f: Int = {\n", then the callback output at four spaces, then "\n
 * }\n}\n".
 */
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
  for (closingLevel in level - 1 downTo 0) contextSuffix.append(indent(closingLevel, tabSize)).append("}\n".privacyConst)
  return "%s%s\n%s".privacyConst.format(contextPrefix.toPSString(), elementContext(indent(level, tabSize)), contextSuffix.toPSString())
}

private fun indent(level: Int, tabSize: Int) = " ".privacyConst.repeat(level * tabSize)
