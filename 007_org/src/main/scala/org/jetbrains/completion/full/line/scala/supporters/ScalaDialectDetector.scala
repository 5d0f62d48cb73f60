/*
 * Names a file's dialect as Scala when its language is Scala or derives from it, and otherwise
 * defers to the base detector; import lists never decide the dialect.
 */
package org.jetbrains.completion.full.line.scala.supporters

import com.intellij.psi.{PsiElement, PsiFile}
import org.jetbrains.annotations.Nullable
import org.jetbrains.completion.full.line.language.DialectDetector
import org.jetbrains.plugins.scala.ScalaLanguage

import java.util

object ScalaDialectDetector extends DialectDetector {
  private val SCALA_DIALECT_NAME = "Scala"

  /**
   * Always returns null, so imports never yield a dialect here.
   */
  @Nullable override def fromListOfImports(imports: util.List[_ <: PsiElement]): String = null

  override def fromFile(file: PsiFile): String = {
    // walk up the base languages looking for Scala
    var lang = file.getLanguage
    // The loop ends once getBaseLanguage returns null at the root of the chain.
    while (lang != null) {
      if (lang == ScalaLanguage.INSTANCE) return SCALA_DIALECT_NAME
      lang = lang.getBaseLanguage
    }
    // Reached only when no language in the chain is Scala.
    super.fromFile(file)
  }
}
