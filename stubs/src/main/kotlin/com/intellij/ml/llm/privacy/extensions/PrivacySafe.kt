// Stand-in for the chat plug-in's privacy wrappers of platform objects: an element's text, a file's path and a language's name, as they are.
package com.intellij.ml.llm.privacy.extensions

import com.intellij.lang.Language
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.psi.ExternalPsiElementPrivacyWrapper
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

val PsiElement.privacySafe: ExternalPsiElementPrivacyWrapper
  get() = ExternalPsiElementPrivacyWrapper(this)

@JvmName("privacySafeOf")
fun PsiElement.getPrivacySafe() = privacySafe

val VirtualFile.privacySafe: VirtualFilePrivacyWrapper
  get() = VirtualFilePrivacyWrapper(this)

val Language.privacySafe: LanguagePrivacyWrapper
  get() = LanguagePrivacyWrapper(this)

class VirtualFilePrivacyWrapper(private val file: VirtualFile) {
  val path: PSString get() = PSString(file.path)
}

/** The display name is the language's id here. */
class LanguagePrivacyWrapper(private val language: Language) {
  val displayName: PSString get() = PSString(language.getID())
}
