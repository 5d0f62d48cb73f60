// Stand-in for the Scala language plugin's method-like member: a function or a constructor; its parameters are its parameter children.
package org.jetbrains.plugins.scala.lang.psi.api.base

import com.intellij.psi.PsiMethod
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember

trait ScMethodLike extends ScMember with PsiMethod {
  def parameters(): Seq[ScParameter] = getChildren.toSeq.collect { case p: ScParameter => p }
}
