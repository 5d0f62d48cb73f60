/*
 * Formats localized messages from the QodanaBundle resource bundle, which is loaded on first use.
 */
package org.jetbrains.qodana

import java.text.MessageFormat
import java.util.ResourceBundle

/**
 * Messages of messages/QodanaBundle.properties; {0}, {1}... take the params.
 */
object QodanaBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.QodanaBundle") }

  /**
   * A missing key throws MissingResourceException from getString.
   */
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
