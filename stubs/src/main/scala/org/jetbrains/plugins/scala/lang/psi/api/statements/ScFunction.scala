// Stand-in for the Scala language plugin's functions: a named method (a constructor when named `this`); its declared type is its type child and, with no type inference here, its return type; a definition's body is its expression child.
package org.jetbrains.plugins.scala.lang.psi.api.statements

import com.intellij.psi.{PsiElement, PsiType}
import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.base.ScMethodLike
import org.jetbrains.plugins.scala.lang.psi.api.base.types.ScTypeElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement
import org.jetbrains.plugins.scala.lang.psi.types.ScType

trait ScFunction extends ScNamedElement with ScMethodLike {
  def definedReturnType(): Either[String, ScType] =
    getChildren.collectFirst { case t: ScTypeElement => new ScType(t.getText) }.toRight("no declared type")

  def returnType(): Either[String, ScType] = definedReturnType()

  /** The extension whose body holds it. */
  def extensionMethodOwner(): Option[ScExtension] =
    Option(getParent).collect { case body: ScExtensionBody => body.getParent }.collect { case e: ScExtension => e }

  def isExtensionMethod: Boolean = extensionMethodOwner().isDefined

  /** An auxiliary constructor, `def this(...)`. */
  def isConstructor(): Boolean = name() == "this"

  override def getReturnType: PsiType = returnType().toOption.orNull
}

class ScFunctionDefinition(children: PsiNode*) extends PsiNode(children: _*) with ScFunction {
  def body(): Option[ScExpression] = getChildren.collectFirst { case e: ScExpression => e }

  override def getBody: PsiElement = body().orNull
}
