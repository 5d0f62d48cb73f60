// Stand-in for the Scala language plugin's file: the root of a Scala tree, named after its file; its import statements, members and type definitions are its children and its packagings' children.
package org.jetbrains.plugins.scala.lang.psi.api

import com.intellij.psi.{PsiElement, PsiNamedElement}
import com.intellij.psi.impl.{PsiFileNode, PsiNode}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScMember, ScTypeDefinition}

class ScalaFile(children: PsiNode*) extends PsiFileNode(ScalaLanguage.INSTANCE, children: _*) with ScalaPsiElement with PsiNamedElement {
  def getImportStatements: Seq[ScImportStmt] = toplevel.collect { case s: ScImportStmt => s }

  def members(): Seq[ScMember] = toplevel.collect { case m: ScMember => m }

  def typeDefinitions(): Seq[ScTypeDefinition] = toplevel.collect { case t: ScTypeDefinition => t }

  /** The full name of the innermost of the first packagings, empty without one. */
  def getPackageName: String = {
    def innermost(node: PsiNode): Option[ScPackaging] =
      node.getChildren.collectFirst { case p: ScPackaging => innermost(p).getOrElse(p) }
    innermost(this).map(_.fullPackageName()).getOrElse("")
  }

  override def getName: String = Option(getVirtualFile).map(_.toNioPath.getFileName.toString).orNull

  private def toplevel: Seq[PsiElement] = {
    def expand(element: PsiElement): Seq[PsiElement] = element match {
      case p: ScPackaging => p.getChildren.toSeq.flatMap(expand)
      case _              => Seq(element)
    }
    getChildren.toSeq.flatMap(expand)
  }
}
