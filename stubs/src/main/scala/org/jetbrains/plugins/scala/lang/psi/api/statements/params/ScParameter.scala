// Stand-in for the Scala language plugin's parameter: a named parameter of a function or a constructor.
package org.jetbrains.plugins.scala.lang.psi.api.statements.params

import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement

class ScParameter(children: PsiNode*) extends PsiNode(children: _*) with ScNamedElement
