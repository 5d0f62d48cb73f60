/*
 * Adapts the default code formatter to Scala by reporting the import statements of a Scala file,
 * each paired with its text range, while the text formatting itself comes from the TextFormatter
 * passed in.
 */
package org.jetbrains.completion.full.line.scala.formatters

import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.CodeFormatter.ImportElement
import org.jetbrains.completion.full.line.language.formatters.{DefaultCodeFormatter, TextFormatter}
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile

import java.util
import _root_.scala.jdk.CollectionConverters.SeqHasAsJava

class ScalaCodeFormatter(override val getTextFormatter: TextFormatter) extends DefaultCodeFormatter {
  override def importElements(file: PsiFile): util.List[ImportElement] = {
    // A file that is not a ScalaFile gives an empty list rather than an error, because asOptionOf
    // yields None and toSeq turns that into an empty sequence.
    file
      .asOptionOf[ScalaFile]
      .toSeq
      .flatMap(_.getImportStatements)
      .map(imp => new ImportElement(imp, imp.getTextRange))
      .asJava
  }
}
