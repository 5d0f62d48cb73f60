// Stand-in for the inline-completion import fixer type: a plain marker a language supporter returns.
package com.intellij.ml.inline.completion.features.autoimport

interface ImportFixer
