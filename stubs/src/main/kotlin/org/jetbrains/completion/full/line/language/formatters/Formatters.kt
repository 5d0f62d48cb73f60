// Stand-in for the line-completion formatters: a text formatter and the base code formatter built around one.
package org.jetbrains.completion.full.line.language.formatters

import org.jetbrains.completion.full.line.language.CodeFormatter

interface TextFormatter

abstract class DefaultCodeFormatter : CodeFormatter {
  abstract val textFormatter: TextFormatter
}
