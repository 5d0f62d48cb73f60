// Stand-in for the Scala language plugin's type and its presentation context: a type shown by its text.
package org.jetbrains.plugins.scala.lang.psi.types

import com.intellij.psi.PsiType

class ScType(text: String) extends PsiType(text) {
  def presentableText(implicit context: TypePresentationContext): String = getPresentableText
}

class TypePresentationContext

object TypePresentationContext {
  def emptyContext(): TypePresentationContext = new TypePresentationContext
}
