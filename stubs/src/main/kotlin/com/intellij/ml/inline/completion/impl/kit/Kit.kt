// Stand-in for the inline-completion kit types: enclosures with their definition, multiline and string-literal supporters.
package com.intellij.ml.inline.completion.impl.kit

/** The bracket and quote pairs of a language, and whether indentation also opens blocks. */
data class EnclosuresDefinition(val pairs: List<Pair<String, String>>, val indentationBlocks: Boolean)

interface MLCompletionEnclosuresSupporter {
  val definition: EnclosuresDefinition
}

interface MLCompletionMultilineSupporter

interface MLCompletionStringLiteralSupporter
