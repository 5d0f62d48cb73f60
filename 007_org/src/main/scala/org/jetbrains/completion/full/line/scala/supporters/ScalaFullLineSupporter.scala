/*
 * Plugs the Scala implementation of each full-line completion component into the base language
 * supporter. Two concrete supporters exist, differing only in the isScala3 flag. That flag reaches
 * the enclosures supporter directly and the multiline supporter only through the enclosures
 * definition. The components are lazy vals, so each is built on first access, once per supporter
 * instance.
 */
package org.jetbrains.completion.full.line.scala.supporters

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.{
  MLCompletionEnclosuresSupporter,
  MLCompletionMultilineSupporter,
  MLCompletionStringLiteralSupporter
}
import com.intellij.ml.inline.completion.scala.correctness.ScalaSuggestionEnricher
import com.intellij.ml.inline.completion.scala.{
  ScalaEnclosuresSupporter,
  ScalaImportFixer,
  ScalaMultilineSupporter,
  ScalaStringLiteralSupporter
}
import kotlin.jvm.functions.Function1
import org.jetbrains.completion.full.line.language.formatters.TextFormatter
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.{CodeFormatter, DialectDetector}
import org.jetbrains.completion.full.line.scala.formatters.ScalaCodeFormatter
import org.jetbrains.completion.full.line.scala.FullLineSupporterKt.{getScalaDefaultModelSettings, getScalaLangState}

abstract class ScalaFullLineSupporterBase(isScala3: Boolean) extends BaseFullLineLanguageSupporter {
  /**
   * Each call of the factory wraps the given TextFormatter in a new ScalaCodeFormatter.
   */
  override lazy val getFormatterFactory: Function1[TextFormatter, CodeFormatter] = new ScalaCodeFormatter(_)
  /**
   * Unlike the other components, the detector is one shared object rather than a new instance per
   * supporter.
   */
  override lazy val getDialectDetector: DialectDetector                = ScalaDialectDetector
  override lazy val getSuggestionEnricher: SuggestionEnricherBase      = new ScalaSuggestionEnricher
  override lazy val getImportFixer: ImportFixer                        = new ScalaImportFixer
  override lazy val getEnclosures: MLCompletionEnclosuresSupporter     = new ScalaEnclosuresSupporter(isScala3)
  override lazy val getStringLiteralSupporter: MLCompletionStringLiteralSupporter =
    new ScalaStringLiteralSupporter
  /**
   * Reading getEnclosures here forces the enclosures supporter to be built first, so the multiline
   * supporter uses the definition that matches the same isScala3 flag.
   */
  override lazy val getMultilineSupporter: MLCompletionMultilineSupporter =
    new ScalaMultilineSupporter(getEnclosures.getDefinition)

  override val getShowInSettings: Boolean              = true
  override val getShouldRefreshModelOnStartup: Boolean = false

  /**
   * Both concrete supporters take the same language state and default model settings from shared
   * helper functions.
   */
  override val getLangState        = getScalaLangState
  override val getDefaultModelSettings = getScalaDefaultModelSettings

}

/**
 * Passes isScala3 = false.
 */
final class ScalaFullLineSupporter extends ScalaFullLineSupporterBase(false)

/**
 * Passes isScala3 = true, which changes only the enclosures and, through them, the multiline
 * handling.
 */
final class Scala3FullLineSupporter extends ScalaFullLineSupporterBase(true)
