// Stand-in for the Scala language plugin's primary constructor: the parameters of a class, named after it, without a body or a return type.
package org.jetbrains.plugins.scala.lang.psi.api.base

import com.intellij.psi.{PsiElement, PsiType}
import com.intellij.psi.impl.PsiNode

class ScPrimaryConstructor(children: PsiNode*) extends PsiNode(children: _*) with ScMethodLike {
  override def getName: String = Option(containingClass()).map(_.name()).orNull

  override def getBody: PsiElement = null

  override def getReturnType: PsiType = null
}
