// Stand-in for the Scala language plugin's packaging: a package clause over what follows it; its name is its identifier's text.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel

import com.intellij.psi.impl.PsiNode

class ScPackaging(children: PsiNode*) extends PsiNode(children: _*) with ScNamedElement {
  /** The names of the packagings around it and its own, joined by dots. */
  def fullPackageName(): String = (getParent match {
    case outer: ScPackaging => outer.fullPackageName() + "."
    case _                  => ""
  }) + Option(name()).getOrElse("")
}
