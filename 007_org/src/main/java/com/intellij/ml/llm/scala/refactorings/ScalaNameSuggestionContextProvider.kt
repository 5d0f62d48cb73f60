/*
 * Builds a NameSuggestionContext for a Scala PSI element being renamed, or null when the element
 * kind is unsupported. getContext dispatches on the element's PSI type. References are resolved
 * and dispatched again, constructors redirect to their containing class, and field ids and binding
 * patterns climb to the enclosing value or variable before a suggest method runs. Each suggest
 * method reads PSI inside smartReadAction, which holds a read lock in smart mode. It pairs a
 * placeholder new name with the element's current name, an object kind, and a prompt from a Scala
 * context collector that receives the placeholder's raw string.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.core.refactoring.NameSuggestionContext
import com.intellij.ml.llm.core.refactoring.NameSuggestionContextProvider
import com.intellij.ml.llm.core.refactoring.ObjectType
import com.intellij.ml.llm.privacy.orEmpty
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.plugins.scala.lang.psi.api.base.ScFieldId
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScBindingPattern
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScTypeAlias
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariable
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDeclaration
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScTypedDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScEnum
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScGiven
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTrait
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

internal class ScalaNameSuggestionContextProvider : NameSuggestionContextProvider {
  /**
   * Dispatch is recursive: a reference that resolves to a constructor or type re-enters here and
   * ends in that kind's branch, and an unresolved reference gives null. ScGiven is tested before
   * ScTypeDefinition, so a given that matches both types always goes to suggestGivenNames. For a
   * field id or binding pattern with no enclosing value or variable, the result is null.
   */
  override suspend fun getContext(project: Project, element: PsiElement): NameSuggestionContext? {
    return when (element) {
      is ScReferenceExpression -> smartReadAction(project) { element.resolve() }?.let { getContext(project, it) }
      is ScGiven -> suggestGivenNames(project, element)
      is ScTypeDefinition -> suggestClassNames(project, element)
      is ScPrimaryConstructor -> getContextForConstructor(project, element)
      is ScFunction -> if (smartReadAction(project) { element.isConstructor() }) getContextForConstructor(project, element) else suggestFunctionNames(project, element)
      is ScTypeAlias -> suggestTypeAliasNames(project, element)
      is ScFieldId -> smartReadAction(project) { PsiTreeUtil.getParentOfType(element, ScValueOrVariableDeclaration::class.java) }?.let { suggestVariableNames(project, it, element) }
      is ScBindingPattern -> smartReadAction(project) { PsiTreeUtil.getParentOfType(element, ScValueOrVariableDefinition::class.java) }?.let { suggestVariableNames(project, it, element) }
      is ScParameter -> suggestParameterNames(project, element)
      else -> null
    }
  }

  /**
   * Constructors are never renamed on their own: the containing class is sent back through
   * getContext and normally reaches suggestClassNames, or the result is null if there is no
   * containing class.
   */
  private suspend inline fun getContextForConstructor(project: Project, constructor: ScMember): NameSuggestionContext? {
    return smartReadAction(project) { constructor.containingClass() }?.let { getContext(project, it) }
  }

  /**
   * Only class, trait, object and enum definitions produce a context, and all four are labelled
   * CLASS. Any other type definition returns null.
   */
  private suspend fun suggestClassNames(project: Project, cls: ScTypeDefinition): NameSuggestionContext? {
    // Type-level elements use the upper-case placeholder "X", while term-level elements below use
    // "x".
    val newName = getPrivacyConst("X")

    return when (cls) {
      is ScClass, is ScTrait, is ScObject, is ScEnum -> {
        val objectType = ObjectType.CLASS

        smartReadAction(project) {
          // For a ScTypeDefinition, we want the name of the class itself
          NameSuggestionContext(newName, cls.privacySafeScala.scName.orEmpty(), objectType,
                                ScalaClassContextCollector.createContextPrompt(cls, newName.unwrap()))
        }
      }
      else -> null
    }
  }

  /**
   * Type aliases share the upper-case placeholder with classes but are labelled ALIAS.
   */
  private suspend fun suggestTypeAliasNames(project: Project, alias: ScTypeAlias): NameSuggestionContext {
    val newName = getPrivacyConst("X")
    val objectType = ObjectType.ALIAS

    return smartReadAction(project) {
      // For a ScTypeAlias, we want the name of the alias
      NameSuggestionContext(newName, alias.privacySafeScala.scName.orEmpty(), objectType,
                            ScalaTypeAliasContextCollector.createContextPrompt(alias, newName.unwrap()))
    }
  }

  /**
   * Reached only for non-constructor functions, because getContext sends constructors to their
   * class instead.
   */
  private suspend fun suggestFunctionNames(project: Project, function: ScFunction): NameSuggestionContext {
    val newName = getPrivacyConst("x")

    return smartReadAction(project) {
      // For a ScFunction, we want the name of the function
      NameSuggestionContext(newName, function.privacySafeScala.scName.orEmpty(), ObjectType.FUNCTION,
                            ScalaFunctionContextCollector.createContextPrompt(function, newName.unwrap()))
    }
  }

  /**
   * The current name comes from nameIdOwner, while the prompt comes from the whole variable
   * definition. For example, renaming b in val (a, b) = pair reports b as the current name but
   * builds the prompt from the full pattern definition.
   */
  private suspend fun suggestVariableNames(project: Project, variable: ScValueOrVariable, nameIdOwner: ScTypedDefinition): NameSuggestionContext {
    val newName = getPrivacyConst("x")

    return smartReadAction(project) {
      // For a ScValueOrVariable, we want the name of the named element being renamed
      NameSuggestionContext(newName, nameIdOwner.privacySafeScala.scName.orEmpty(), ObjectType.VARIABLE,
                            ScalaVariableContextCollector.createContextPrompt(variable, newName.unwrap()))
    }
  }

  /**
   * Parameters reuse the variable collector and the VARIABLE kind, so the model sees them the same
   * way as local values.
   */
  private suspend fun suggestParameterNames(project: Project, param: ScParameter): NameSuggestionContext {
    val newName = getPrivacyConst("x")

    return smartReadAction(project) {
      // For a ScParameter, we want the name of the parameter
      NameSuggestionContext(newName, param.privacySafeScala.scName.orEmpty(), ObjectType.VARIABLE,
                            ScalaVariableContextCollector.createContextPrompt(param, newName.unwrap()))
    }
  }

  private suspend fun suggestGivenNames(project: Project, given: ScGiven): NameSuggestionContext? {
    // An anonymous given has no name element to rename, so null is returned before any prompt
    // building.
    if (smartReadAction(project) { given.nameElement().isEmpty() }) return null
    val newName = getPrivacyConst("x")
    // Givens are labelled FUNCTION rather than CLASS, although they also have a dedicated
    // collector.
    val objectType = ObjectType.FUNCTION

    return smartReadAction(project) {
      NameSuggestionContext(newName, given.privacySafeScala.scName.orEmpty(), objectType,
                            ScalaGivenContextCollector.createContextPrompt(given, newName.unwrap()))
    }
  }
}
