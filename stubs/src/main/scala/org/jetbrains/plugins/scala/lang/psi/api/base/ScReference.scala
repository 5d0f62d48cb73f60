// Stand-in for the Scala language plugin's reference: an element that is its own reference, named by its last child, which renaming replaces; visitors see it through visitReference.
package org.jetbrains.plugins.scala.lang.psi.api.base

import com.intellij.psi.{PsiElement, PsiElementVisitor, PsiReference}
import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScIdentifier
import org.jetbrains.plugins.scala.lang.psi.api.{ScalaPsiElement, ScalaRecursiveElementVisitor}

trait ScReference extends ScalaPsiElement with PsiReference {
  override def getElement: PsiElement = this

  /** The text of its last child, the name after any qualifier. */
  def refName(): String = getChildren.last.getText

  def handleElementRename(newElementName: String): PsiElement = {
    getChildren.last.asInstanceOf[PsiNode].replace(new ScIdentifier(newElementName))
    this
  }

  override def accept(visitor: PsiElementVisitor): Unit = visitor match {
    case scalaVisitor: ScalaRecursiveElementVisitor => scalaVisitor.visitReference(this)
    case _                                          => super.accept(visitor)
  }
}
