// Stand-in for the chat plug-in's trusted string builders: constant text as privacy-safe strings, their concatenation, and code in a Markdown block.
package com.intellij.ml.llm.privacy.trustedStringBuilders

import com.intellij.ml.llm.privacy.PSString

val String.privacyConst: PSString
  get() = PSString(this)

@JvmName("privacyConstOf")
fun getPrivacyConst(text: String): PSString = text.privacyConst

@JvmName("privacyConstOfReceiver")
fun String.getPrivacyConst(): PSString = privacyConst

val EMPTY = PSString("")

val NL = PSString("\n")

fun wrapCodeIntoMarkdownSnippet(language: String, code: PSString): PSString = "```%s\n%s\n```".privacyConst.format(language, code)

class ConcatenateBuilder {
  private var text = EMPTY

  fun append(part: PSString) = apply { text += part }

  fun toPSString() = text
}
