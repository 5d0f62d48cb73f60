// Stand-in for the line-completion language supporter: the parts of a language that the host reads.
package org.jetbrains.completion.full.line.language.supporters

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.DialectDetector
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.formatters.TextFormatter

abstract class BaseFullLineLanguageSupporter {
  abstract val formatterFactory: (TextFormatter) -> CodeFormatter
  abstract val dialectDetector: DialectDetector
  abstract val suggestionEnricher: SuggestionEnricherBase
  abstract val importFixer: ImportFixer
  abstract val enclosures: MLCompletionEnclosuresSupporter
  abstract val stringLiteralSupporter: MLCompletionStringLiteralSupporter
  abstract val multilineSupporter: MLCompletionMultilineSupporter
  abstract val showInSettings: Boolean
  abstract val shouldRefreshModelOnStartup: Boolean
  abstract val langState: LangState
  abstract val defaultModelSettings: ModelSettings
}
