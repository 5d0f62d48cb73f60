/*
 * Renders a Scala method's signature and declared return type as text. textUntilBody keeps an
 * element's text up to where its body starts, on one line, and signatureString puts the extension
 * clause in front of an extension method.
 */
@file:JvmName("ScalaMethodContextBuilderKt")

package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.orEmpty
import com.intellij.ml.llm.privacy.trustedStringBuilders.EMPTY
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst
import com.intellij.ml.llm.scala.orNull
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.types.TypePresentationContext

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
