// Stand-in for the Scala language plugin's type definitions, classes and objects: a class's companion is the object of its name beside it, and the other way round.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef

import com.intellij.psi.impl.PsiNode

trait ScTypeDefinition extends ScTemplateDefinition with ScMember {
  def baseCompanion(): Option[ScTypeDefinition] = Option(getParent).toSeq.flatMap(_.getChildren).collectFirst {
    case d: ScTypeDefinition if d.name() == name() && d.isInstanceOf[ScObject] != isInstanceOf[ScObject] => d
  }
}

class ScClass(children: PsiNode*) extends PsiNode(children: _*) with ScTypeDefinition

class ScObject(children: PsiNode*) extends PsiNode(children: _*) with ScTypeDefinition
