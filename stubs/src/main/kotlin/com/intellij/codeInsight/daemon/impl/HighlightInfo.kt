// Stand-in for the platform's highlight info: a typed range of a document with its message, made by a builder.
package com.intellij.codeInsight.daemon.impl

import com.intellij.openapi.util.TextRange

enum class HighlightInfoType { GENERIC_WARNINGS_OR_ERRORS_FROM_SERVER }

class HighlightInfo(
  val type: HighlightInfoType,
  val startOffset: Int,
  val endOffset: Int,
  val description: String?,
  val needsUpdateOnTyping: Boolean,
) {
  class Builder(private val type: HighlightInfoType) {
    private var range: TextRange? = null
    private var description: String? = null
    private var needsUpdateOnTyping = false

    fun range(range: TextRange) = apply { this.range = range }

    fun needsUpdateOnTyping(update: Boolean) = apply { needsUpdateOnTyping = update }

    fun descriptionAndTooltip(description: String) = apply { this.description = description }

    /**
     * Never null in this stub, unlike the platform's create(), which gives null when a highlight
     * filter drops the info.
     */
    fun create(): HighlightInfo {
      val range = checkNotNull(range) { "range is not set" }
      return HighlightInfo(type, range.startOffset, range.endOffset, description, needsUpdateOnTyping)
    }
  }

  companion object {
    @JvmStatic
    fun newHighlightInfo(type: HighlightInfoType) = Builder(type)
  }
}
