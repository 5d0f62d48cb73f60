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
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.orEmpty
import com.intellij.ml.llm.privacy.trustedStringBuilders.EMPTY
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst
import com.intellij.ml.llm.scala.asJava
import com.intellij.ml.llm.scala.orNull
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.plugins.scala.lang.psi.api.base.ScMethodLike
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.psi.types.TypePresentationContext

/*
 * Renders a Scala method's signature and declared return type as text. textUntilBody keeps an
 * element's text up to where its body starts, on one line, and signatureString puts the extension
 * clause in front of an extension method.
 */
private fun PsiElement.textUntilBody(body: PsiElement?): PSString {
  // The body's offset within its parent matches its position in this text when body is a direct
  // child; with no body the whole text is kept.
  val bodyOffset = body?.startOffsetInParent ?: textLength
  // Newlines become spaces and only the ends are trimmed, so inner indentation stays as runs of
  // spaces.
  return privacySafe.text.substring(startIndex = 0, endIndex = bodyOffset).replace("\n", " ".privacyConst).trim()
}

internal fun PsiMethod.signatureString(): PSString {
  val extension = if (this is ScFunction && isExtensionMethod) {
    extensionMethodOwner().orNull()?.let { ext ->
      ext.textUntilBody(ext.extensionBody().orNull()) + " ".privacyConst
    }.orEmpty()
  } else EMPTY

  // Scala definitions expose their body through body(); other methods use getBody().
  val body = if (this is ScFunctionDefinition) body().orNull() else getBody()
  return extension + textUntilBody(body)
}

internal fun PsiMethod.returnTypeString(): String? =
  when (this) {
    is ScFunction -> definedReturnType().fold({ null }) { it.presentableText(TypePresentationContext.emptyContext()) }
    is ScPrimaryConstructor -> null
    else -> returnType?.presentableText
  }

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
