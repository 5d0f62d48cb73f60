// Stand-in for the Scala language plugin's reference: an element that is its own reference; visitors see it through visitReference.
package org.jetbrains.plugins.scala.lang.psi.api.base

import com.intellij.psi.{PsiElement, PsiElementVisitor, PsiReference}
import org.jetbrains.plugins.scala.lang.psi.api.{ScalaPsiElement, ScalaRecursiveElementVisitor}

trait ScReference extends ScalaPsiElement with PsiReference {
  override def getElement: PsiElement = this

  override def accept(visitor: PsiElementVisitor): Unit = visitor match {
    case scalaVisitor: ScalaRecursiveElementVisitor => scalaVisitor.visitReference(this)
    case _                                          => super.accept(visitor)
  }
}
