// Stand-in for the Scala language plugin's named element: its name is the text of its identifier child (null without one); renaming replaces that child.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel

import com.intellij.psi.{PsiElement, PsiNamedElement}
import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement

trait ScNamedElement extends ScalaPsiElement with PsiNamedElement {
  def name(): String = getChildren.collectFirst { case id: ScIdentifier => id.getText }.orNull

  override def getName: String = name()

  /** Puts an identifier of the new name in place of its identifier child. */
  def setName(name: String): PsiElement = {
    getChildren.collectFirst { case id: ScIdentifier => id }.foreach(_.replace(new ScIdentifier(name)))
    this
  }
}

object ScNamedElement {
  def AnonymousPlaceholder(): String = "<anonymous>"
}

/** The leaf of a name. */
class ScIdentifier(text: String) extends PsiNode(text) with ScalaPsiElement
