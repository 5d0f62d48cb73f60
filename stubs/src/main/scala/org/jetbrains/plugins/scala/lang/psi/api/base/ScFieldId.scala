// Stand-in for the Scala language plugin's field id: the name a value or variable declaration declares.
package org.jetbrains.plugins.scala.lang.psi.api.base

import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScTypedDefinition

class ScFieldId(children: PsiNode*) extends PsiNode(children: _*) with ScTypedDefinition
