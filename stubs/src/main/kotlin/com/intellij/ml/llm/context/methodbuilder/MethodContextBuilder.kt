// Stand-in for the chat plug-in's method context builder: what a language gives the chat of a method.
package com.intellij.ml.llm.context.methodbuilder

import com.intellij.ml.llm.context.MethodContext
import com.intellij.psi.PsiElement

interface MethodContextBuilder {
  fun getMethodContext(psiElement: PsiElement, includeClassContext: Boolean, gatherUsages: Boolean): MethodContext?
}
