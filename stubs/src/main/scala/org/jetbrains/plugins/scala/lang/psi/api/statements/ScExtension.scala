// Stand-in for the Scala language plugin's extension: an extension clause and a body whose function children are its extension methods.
package org.jetbrains.plugins.scala.lang.psi.api.statements

import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember

class ScExtension(children: PsiNode*) extends PsiNode(children: _*) with ScMember {
  def extensionBody(): Option[ScExtensionBody] = getChildren.collectFirst { case b: ScExtensionBody => b }

  def extensionMethods(): Seq[ScFunction] = extensionBody().toSeq.flatMap(_.getChildren.collect { case f: ScFunction => f })
}

class ScExtensionBody(children: PsiNode*) extends PsiNode(children: _*) with ScalaPsiElement
