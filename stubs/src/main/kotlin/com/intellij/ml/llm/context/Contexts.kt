// Stand-in for the chat plug-in's code contexts: what builders gather of a file or a method; a class's or a method's summary (its text, method bodies left out).
package com.intellij.ml.llm.context

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.toPSString
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod

class FileContext(
  val psiFile: PsiFile, val name: PSString, val path: PSString, val packageString: PSString?,
  val imports: List<PsiElement>, val typeDefinitions: List<PsiElement>, val methods: List<PsiElement>,
)

class MethodContext(
  val psiElement: PsiElement, val text: PSString, val name: String, val signature: PSString, val parentClass: PsiElement?,
  val language: PSString, val returnType: String?, val parameterNames: List<String>, val includeClassContext: Boolean,
  val usages: List<PsiElement>,
)

class ClassContextProvider {
  fun from(psiClass: PsiClass) = CodeSummary(psiClass, psiClass.methods.asList())
}

class MethodContextProvider {
  fun from(method: PsiMethod) = CodeSummary(method, listOf(method))
}

class CodeSummary(private val element: PsiElement, private val methods: List<PsiMethod>) {
  /** The element's text with the methods' bodies as "...". */
  fun toQuery(): PSString {
    val start = element.textRange.startOffset
    return methods.mapNotNull { it.body?.textRange }.sortedByDescending { it.startOffset }
      .fold(element.text) { text, body -> text.replaceRange(body.startOffset - start, body.endOffset - start, "...") }
      .toPSString()
  }
}
