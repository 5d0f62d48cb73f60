package org.jetbrains.qodana.ui

import com.intellij.openapi.options.Configurable
import org.jetbrains.qodana.QodanaBundle

/**
 * The settings page of the cloud integration, shown under its display name.
 */
internal class QodanaCloudSettingsPanel : Configurable {
  override fun getDisplayName(): String = QodanaBundle.message("configurable.cloud.settings.display.name")
}
