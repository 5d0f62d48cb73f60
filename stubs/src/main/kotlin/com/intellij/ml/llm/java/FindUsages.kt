// Stand-in for the chat plug-in's usage finder: the elements that refer to an element in its project.
package com.intellij.ml.llm.java

import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.util.Processor

fun PsiElement.findUsages(): List<PsiElement> {
  val usages = mutableListOf<PsiElement>()
  ReferencesSearch.search(this, GlobalSearchScope.projectScope(project)).forEach(Processor { usages.add(it.element) })
  return usages
}
