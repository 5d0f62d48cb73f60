// Stand-in for the Scala language plugin's recursive visitor: visits every element of a tree, and references through visitReference.
package org.jetbrains.plugins.scala.lang.psi.api

import com.intellij.psi.{PsiElement, PsiElementVisitor}
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference

class ScalaRecursiveElementVisitor extends PsiElementVisitor {
  override def visitElement(element: PsiElement): Unit = element.acceptChildren(this)

  def visitReference(ref: ScReference): Unit = visitElement(ref)
}
