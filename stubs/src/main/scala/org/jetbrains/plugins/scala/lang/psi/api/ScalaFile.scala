// Stand-in for the Scala language plugin's file: the root of a Scala tree; its import statements are its import children.
package org.jetbrains.plugins.scala.lang.psi.api

import com.intellij.psi.impl.{PsiFileNode, PsiNode}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt

class ScalaFile(children: PsiNode*) extends PsiFileNode(ScalaLanguage.INSTANCE, children: _*) {
  def getImportStatements: Seq[ScImportStmt] = getChildren.toSeq.collect { case s: ScImportStmt => s }
}
