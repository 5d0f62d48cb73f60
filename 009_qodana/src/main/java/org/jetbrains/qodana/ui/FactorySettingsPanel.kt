/*
 * Offers the Qodana Cloud settings page only while the qodanaCloudIntegrationEnabled registry flag
 * is true; both methods read the flag on each call, and createConfigurable returns null when it is
 * false.
 */
package org.jetbrains.qodana.ui

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableProvider
import org.jetbrains.qodana.registry.QodanaRegistry

internal class FactorySettingsPanel: ConfigurableProvider() {
  override fun createConfigurable(): Configurable? {
    return if (QodanaRegistry.qodanaCloudIntegrationEnabled.asBoolean()) QodanaCloudSettingsPanel() else null
  }

  override fun canCreateConfigurable(): Boolean {
    return QodanaRegistry.qodanaCloudIntegrationEnabled.asBoolean()
  }
}
