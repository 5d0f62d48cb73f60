package org.jetbrains.qodana.ui

import com.intellij.openapi.options.Configurable
import org.jetbrains.qodana.QodanaBundle
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The settings page of the cloud integration: an empty panel with nothing to apply yet.
 */
internal class QodanaCloudSettingsPanel : Configurable {
  override fun getDisplayName(): String = QodanaBundle.message("configurable.cloud.settings.display.name")

  override fun createComponent(): JComponent = JPanel()

  override fun isModified(): Boolean = false

  override fun apply() {}
}
