package org.jetbrains.qodana.registry

import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue

object QodanaRegistry {
  /** Off unless the registry key is set to true. */
  val qodanaCloudIntegrationEnabled: RegistryValue
    get() = Registry.get("cloud.integration.enabled")
}
