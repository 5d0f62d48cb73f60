// Stand-in for the Scala language plugin's import statement and expression: tree nodes; a statement's expressions are its expression children.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports

import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement

class ScImportStmt(children: PsiNode*) extends PsiNode(children: _*) with ScalaPsiElement {
  def importExprs(): Seq[ScImportExpr] = getChildren.toSeq.collect { case e: ScImportExpr => e }
}

class ScImportExpr(children: PsiNode*) extends PsiNode(children: _*) with ScalaPsiElement
