// Stand-in for the Scala language plugin's type definitions (classes, traits, objects, enums, givens): members are member children; a class's companion is the object of its name beside it, and the other way round.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef

import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScIdentifier

trait ScTypeDefinition extends ScTemplateDefinition with ScMember {
  def baseCompanion(): Option[ScTypeDefinition] = Option(getParent).toSeq.flatMap(_.getChildren).collectFirst {
    case d: ScTypeDefinition if d.name() == name() && d.isInstanceOf[ScObject] != isInstanceOf[ScObject] => d
  }

  def members(): Seq[ScMember] = getChildren.toSeq.collect { case m: ScMember => m }
}

class ScClass(children: PsiNode*) extends PsiNode(children: _*) with ScTypeDefinition

class ScObject(children: PsiNode*) extends PsiNode(children: _*) with ScTypeDefinition

class ScTrait(children: PsiNode*) extends PsiNode(children: _*) with ScTypeDefinition

class ScEnum(children: PsiNode*) extends PsiNode(children: _*) with ScTypeDefinition

/** A given instance; an anonymous one has no identifier child. */
class ScGiven(children: PsiNode*) extends PsiNode(children: _*) with ScTypeDefinition {
  def nameElement(): Option[PsiElement] = getChildren.collectFirst { case id: ScIdentifier => id }
}
