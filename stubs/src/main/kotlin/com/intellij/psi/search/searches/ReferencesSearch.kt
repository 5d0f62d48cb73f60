// Stand-in for the platform's reference search: walks the project's trees in the scope for the references that resolve to the element.
package com.intellij.psi.search.searches

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.PsiFileNode
import com.intellij.psi.impl.PsiNode
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Query

object ReferencesSearch {
  /** In the order of the files, then of the text. */
  @JvmStatic
  fun search(element: PsiElement, scope: GlobalSearchScope): Query<PsiReference> = Query { processor ->
    element.project.getService(PsiFileNode.Trees::class.java)
      .filter { file -> file.virtualFile?.let { scope.contains(it) } == true }
      .all { file -> references(file).filter { it.resolve() == element }.all { processor.process(it) } }
  }

  private fun references(node: PsiNode): Sequence<PsiReference> =
    sequenceOf(node).filterIsInstance<PsiReference>() + node.getChildren().asSequence().flatMap { references(it as PsiNode) }
}
