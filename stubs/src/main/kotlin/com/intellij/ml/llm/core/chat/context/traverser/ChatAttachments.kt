// Stand-in for the chat plug-in's attachments: named code snippets for the chat, the elements they come from, and collectors adding more.
package com.intellij.ml.llm.core.chat.context.traverser

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.trustedStringBuilders.wrapCodeIntoMarkdownSnippet
import com.intellij.psi.PsiElement

/** A hidden attachment goes to the model without being shown to the user. */
class ChatAttachment(val name: PSString, val snippet: PSString, val isHidden: Boolean = false)

/** Gives the element while it is valid. */
class PsiElementPointer(private val element: PsiElement) {
  fun dereference(): PsiElement? = element.takeIf { it.isValid }
}

class ChatAttachmentWithSourcePosition(
  val chatAttachment: ChatAttachment,
  val psiElementPointer: PsiElementPointer,
  val isInitialSymbol: Boolean = false,
  val originAttachment: ChatAttachmentWithSourcePosition? = null,
) {
  companion object {
    /** Without a snippet, the element's text. */
    fun createCodeContext(name: PSString, psiElement: PsiElement, originAttachment: ChatAttachmentWithSourcePosition, snippet: PSString? = null) =
      ChatAttachmentWithSourcePosition(ChatAttachment(name, snippet ?: code(psiElement, psiElement.privacySafe.text)), PsiElementPointer(psiElement), false, originAttachment)

    /** The snippet is the line(s) of the file holding the element. */
    fun createHiddenContext(name: PSString, psiElement: PsiElement, originAttachment: ChatAttachmentWithSourcePosition): ChatAttachmentWithSourcePosition {
      val text = psiElement.containingFile.text
      val start = text.lastIndexOf('\n', psiElement.textRange.startOffset - 1) + 1
      val end = text.indexOf('\n', psiElement.textRange.endOffset).takeIf { it >= 0 } ?: text.length
      val snippet = code(psiElement, PSString(text.substring(start, end)).trim())
      return ChatAttachmentWithSourcePosition(ChatAttachment(name, snippet, true), PsiElementPointer(psiElement), false, originAttachment)
    }

    private fun code(element: PsiElement, text: PSString) = wrapCodeIntoMarkdownSnippet(element.language.getID().lowercase(), text)
  }
}

interface CodeDependencyCollector {
  suspend fun collectDependencies(chatAttachmentWithSourcePosition: ChatAttachmentWithSourcePosition): Collection<ChatAttachmentWithSourcePosition>
}
