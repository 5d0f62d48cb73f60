/*
 * Builds a MethodContext for Scala method-like elements and returns null for anything else. It
 * takes the text and name, gets the signature and return type from the extension helpers, finds
 * the nearest enclosing template definition, and lists parameter names while skipping unnamed
 * ones.
 */
package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.context.MethodContext
import com.intellij.ml.llm.context.methodbuilder.MethodContextBuilder
import com.intellij.ml.llm.java.findUsages
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.scala.asJava
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.plugins.scala.lang.psi.api.base.ScMethodLike
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

class ScalaMethodContextBuilder : MethodContextBuilder {

  override fun getMethodContext(
    psiElement: PsiElement,
    includeClassContext: Boolean,
    gatherUsages: Boolean
  ): MethodContext? {
    if (psiElement !is ScMethodLike) return null
    val text = psiElement.privacySafe.text
    val scName = psiElement.privacySafeScala.scName
    val signature = psiElement.signatureString()
    // Passing true starts the search above the element itself; the result is null when no template
    // definition encloses the method.
    val parentClass = PsiTreeUtil.getParentOfType(psiElement, ScTemplateDefinition::class.java, true)
    val language = psiElement.getLanguage().privacySafe.displayName
    val returnType = psiElement.returnTypeString()
    val parameterNames = psiElement.parameters().asJava().mapNotNull { it.name() }
    // Usage search runs only when gatherUsages is set, otherwise an empty list is passed.
    val usages = if (gatherUsages) psiElement.findUsages() else emptyList()
    return MethodContext(
        psiElement, text, scName, signature, parentClass, language, returnType, parameterNames,
        includeClassContext, usages
    )
  }
}
