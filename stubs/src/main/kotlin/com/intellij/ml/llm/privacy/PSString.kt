// Stand-in for the chat plug-in's privacy-safe string: a plain string (no redaction here) with the operations callers use.
package com.intellij.ml.llm.privacy

import com.intellij.ml.llm.privacy.trustedStringBuilders.ConcatenateBuilder

class PSString(private val value: String) {
  operator fun plus(other: PSString) = PSString(value + other.value)

  fun format(vararg args: Any?) = PSString(value.format(*args))

  fun substring(startIndex: Int, endIndex: Int) = PSString(value.substring(startIndex, endIndex))

  fun replace(oldValue: String, newValue: PSString) = PSString(value.replace(oldValue, newValue.value))

  fun trim() = PSString(value.trim())

  fun isNotBlank() = value.isNotBlank()

  fun repeat(n: Int) = PSString(value.repeat(n))

  fun prependIndent(indent: PSString) = PSString(value.prependIndent(indent.value))

  fun trimIndent() = PSString(value.trimIndent())

  fun split(vararg delimiters: String, limit: Int = 0) = value.split(*delimiters, limit = limit).map(::PSString)

  /** The plain text, for callers that hand it on. */
  fun unwrap() = value

  override fun toString() = value
}

fun String.toPSString() = PSString(this)

fun PSString?.orEmpty() = this ?: PSString("")

fun <T> Iterable<T>.joinToString(
  separator: PSString = PSString(", "), prefix: PSString = PSString(""), postfix: PSString = PSString(""), transform: ((T) -> PSString)? = null,
) = PSString(joinToString(separator.unwrap(), prefix.unwrap(), postfix.unwrap()) { (transform?.invoke(it) ?: it).toString() })

fun buildStringPrivacySafe(action: ConcatenateBuilder.() -> Unit) = ConcatenateBuilder().apply(action).toPSString()
