// Stand-in for the Scala language plugin's patterns: a binding pattern names a value; a pattern list holds a definition's patterns.
package org.jetbrains.plugins.scala.lang.psi.api.base.patterns

import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScTypedDefinition

class ScBindingPattern(children: PsiNode*) extends PsiNode(children: _*) with ScTypedDefinition

class ScPatternList(children: PsiNode*) extends PsiNode(children: _*) with ScalaPsiElement
