// Stand-in for the Scala language plugin's member: a definition in a template, a packaging or a file.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef

import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement

trait ScMember extends ScalaPsiElement {
  /** The nearest template definition around it, null at the top level. */
  def containingClass(): ScTemplateDefinition = PsiTreeUtil.getParentOfType(this, classOf[ScTemplateDefinition], true)
}
