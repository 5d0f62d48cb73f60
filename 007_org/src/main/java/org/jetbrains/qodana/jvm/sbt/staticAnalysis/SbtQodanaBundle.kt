/*
 * Resolves messages by key and fills in their numbered placeholders.
 */
package org.jetbrains.qodana.jvm.sbt.staticAnalysis

import java.text.MessageFormat
import java.util.ResourceBundle

/**
 * Messages of messages/SbtQodanaBundle.properties; {0}, {1}... take the params.
 */
object SbtQodanaBundle {
  /**
   * The bundle is loaded on the first message call, not when the object is initialised.
   */
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.SbtQodanaBundle") }

  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
