// Stand-in for the Scala language plugin's parameters: a named parameter of a function or a constructor (its default is its expression child, `val`/`var` its words before the name); parameter clauses and lists.
package org.jetbrains.plugins.scala.lang.psi.api.statements.params

import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.{ScIdentifier, ScNamedElement}

class ScParameter(children: PsiNode*) extends PsiNode(children: _*) with ScNamedElement {
  def getDefaultExpression: Option[ScExpression] = getChildren.collectFirst { case e: ScExpression => e }

  def isVal: Boolean = modifiers.contains("val")

  def isVar: Boolean = modifiers.contains("var")

  private def modifiers = getChildren.takeWhile(!_.isInstanceOf[ScIdentifier]).flatMap(_.getText.split("\\s+"))
}

class ScParameterClause(children: PsiNode*) extends PsiNode(children: _*) with ScalaPsiElement

class ScParameters(children: PsiNode*) extends PsiNode(children: _*) with ScalaPsiElement {
  def clauses(): Seq[ScParameterClause] = getChildren.toSeq.collect { case c: ScParameterClause => c }
}
