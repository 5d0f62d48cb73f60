// Stand-in for the inline-completion Scala supporters: enclosures for Scala 2 or 3, the multiline supporter on them, import fixer, string literals.
package com.intellij.ml.inline.completion.scala

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.impl.kit.EnclosuresDefinition
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter

/** Scala 3 also opens blocks by indentation. */
class ScalaEnclosuresSupporter(isScala3: Boolean) : MLCompletionEnclosuresSupporter {
  override val definition =
    EnclosuresDefinition(listOf("(" to ")", "[" to "]", "{" to "}", "\"" to "\"", "'" to "'"), isScala3)
}

class ScalaMultilineSupporter(val definition: EnclosuresDefinition) : MLCompletionMultilineSupporter

class ScalaImportFixer : ImportFixer

class ScalaStringLiteralSupporter : MLCompletionStringLiteralSupporter
