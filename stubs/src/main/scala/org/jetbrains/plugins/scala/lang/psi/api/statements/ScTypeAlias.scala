// Stand-in for the Scala language plugin's type alias: a named member, `type A = ...`.
package org.jetbrains.plugins.scala.lang.psi.api.statements

import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember

class ScTypeAlias(children: PsiNode*) extends PsiNode(children: _*) with ScNamedElement with ScMember
