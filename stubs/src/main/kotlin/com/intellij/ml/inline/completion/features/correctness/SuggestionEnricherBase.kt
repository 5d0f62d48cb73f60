// Stand-in for the inline-completion suggestion enricher type: a plain base a language supporter returns.
package com.intellij.ml.inline.completion.features.correctness

abstract class SuggestionEnricherBase
