// Stand-in for the Scala language plugin's values and variables: a declaration or a definition (a pattern list child, an initializer expression child) declaring the named elements in it outside expressions.
package org.jetbrains.plugins.scala.lang.psi.api.statements

import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScPatternList
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScTypedDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember

trait ScValueOrVariable extends ScMember {
  def declaredElements(): Seq[ScTypedDefinition] = {
    def declared(element: PsiElement): Seq[ScTypedDefinition] = element match {
      case d: ScTypedDefinition => Seq(d)
      case _: ScExpression      => Seq.empty
      case _                    => element.getChildren.toSeq.flatMap(declared)
    }
    getChildren.toSeq.flatMap(declared)
  }
}

trait ScValue extends ScValueOrVariable

trait ScValueOrVariableDeclaration extends ScValueOrVariable

trait ScValueOrVariableDefinition extends ScValueOrVariable {
  def pList(): ScPatternList = getChildren.collectFirst { case l: ScPatternList => l }.orNull

  def expr(): Option[ScExpression] = getChildren.collectFirst { case e: ScExpression => e }
}

/** `val p: T` */
class ScValueDeclaration(children: PsiNode*) extends PsiNode(children: _*) with ScValueOrVariableDeclaration with ScValue

/** `val p = e` */
class ScPatternDefinition(children: PsiNode*) extends PsiNode(children: _*) with ScValueOrVariableDefinition with ScValue
