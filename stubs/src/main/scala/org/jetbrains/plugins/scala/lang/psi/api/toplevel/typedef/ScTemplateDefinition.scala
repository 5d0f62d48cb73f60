// Stand-in for the Scala language plugin's template definition: a named class-like definition whose methods are its method children.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef

import com.intellij.psi.{PsiClass, PsiMethod}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement

trait ScTemplateDefinition extends ScNamedElement with PsiClass {
  override def getMethods: Array[PsiMethod] = getChildren.collect { case m: PsiMethod => m }
}
