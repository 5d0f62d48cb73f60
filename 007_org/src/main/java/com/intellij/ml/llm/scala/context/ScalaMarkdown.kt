/*
 * The Markdown tag of the code blocks holding Scala code in the chat.
 */
package com.intellij.ml.llm.scala.context

internal const val SCALA_MARKDOWN_TAG = "scala"
