// Stand-in for the Scala language plugin's type element: a written type, as a tree node.
package org.jetbrains.plugins.scala.lang.psi.api.base.types

import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement

class ScTypeElement(children: PsiNode*) extends PsiNode(children: _*) with ScalaPsiElement
