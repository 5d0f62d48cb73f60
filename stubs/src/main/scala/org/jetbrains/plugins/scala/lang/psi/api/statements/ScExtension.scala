// Stand-in for the Scala language plugin's extension: its parameters child, and a body whose function children are its extension methods.
package org.jetbrains.plugins.scala.lang.psi.api.statements

import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameters
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember

class ScExtension(children: PsiNode*) extends PsiNode(children: _*) with ScMember {
  def clauses(): Option[ScParameters] = getChildren.collectFirst { case p: ScParameters => p }

  def extensionBody(): Option[ScExtensionBody] = getChildren.collectFirst { case b: ScExtensionBody => b }

  def extensionMethods(): Seq[ScFunction] = extensionBody().toSeq.flatMap(_.getChildren.collect { case f: ScFunction => f })
}

class ScExtensionBody(children: PsiNode*) extends PsiNode(children: _*) with ScalaPsiElement
