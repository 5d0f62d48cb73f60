// Stand-in for the inline-completion Scala suggestion enricher: a plain enricher a Scala supporter returns.
package com.intellij.ml.inline.completion.scala.correctness

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase

class ScalaSuggestionEnricher : SuggestionEnricherBase()
