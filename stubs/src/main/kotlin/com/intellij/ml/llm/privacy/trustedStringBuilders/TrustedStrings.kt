// Stand-in for the chat plug-in's trusted string builders: constant text as privacy-safe strings, and code in a Markdown block.
package com.intellij.ml.llm.privacy.trustedStringBuilders

import com.intellij.ml.llm.privacy.PSString

val String.privacyConst: PSString
  get() = PSString(this)

@JvmName("privacyConstOf")
fun getPrivacyConst(text: String): PSString = text.privacyConst

val EMPTY = PSString("")

fun wrapCodeIntoMarkdownSnippet(language: String, code: PSString): PSString = "```%s\n%s\n```".privacyConst.format(language, code)
