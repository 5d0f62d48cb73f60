// Stand-in for the chat plug-in's message bundle: messages by key from messages/LLMBundle.properties, parameters filled in.
package com.intellij.ml.llm

import java.text.MessageFormat
import java.util.ResourceBundle

object LLMBundle {
  fun message(key: String, vararg params: Any): String =
    MessageFormat.format(ResourceBundle.getBundle("messages.LLMBundle").getString(key), *params)
}
