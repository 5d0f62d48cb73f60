// Stand-in for the chat plug-in's privacy-safe string: a plain string (no redaction here) with the operations callers use.
package com.intellij.ml.llm.privacy

class PSString(private val value: String) {
  operator fun plus(other: PSString) = PSString(value + other.value)

  fun format(vararg args: Any?) = PSString(value.format(*args))

  fun substring(startIndex: Int, endIndex: Int) = PSString(value.substring(startIndex, endIndex))

  fun replace(oldValue: String, newValue: PSString) = PSString(value.replace(oldValue, newValue.value))

  fun trim() = PSString(value.trim())

  fun isNotBlank() = value.isNotBlank()

  override fun toString() = value
}

fun String.toPSString() = PSString(this)

fun PSString?.orEmpty() = this ?: PSString("")
