package org.jetbrains.qodana.ui

import com.intellij.openapi.options.Configurable
import org.jetbrains.qodana.QodanaBundle
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The settings page of the cloud integration: its display name and an empty panel.
 */
internal class QodanaCloudSettingsPanel : Configurable {
  override fun getDisplayName(): String = QodanaBundle.message("configurable.cloud.settings.display.name")

  override fun createComponent(): JComponent = JPanel()
}
