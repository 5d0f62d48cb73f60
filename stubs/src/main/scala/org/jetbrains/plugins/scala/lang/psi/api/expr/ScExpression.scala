// Stand-in for the Scala language plugin's expressions: a node of an expression; a reference expression resolves to the element it was built with.
package org.jetbrains.plugins.scala.lang.psi.api.expr

import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference

class ScExpression(children: PsiNode*) extends PsiNode(children: _*) with ScalaPsiElement

class ScReferenceExpression(target: PsiElement, children: PsiNode*) extends ScExpression(children: _*) with ScReference {
  override def resolve(): PsiElement = target
}
