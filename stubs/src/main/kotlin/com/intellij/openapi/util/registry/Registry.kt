// Stand-in for the platform's registry: a key's value is the system property of that name, read on each request.
package com.intellij.openapi.util.registry

object Registry {
  @JvmStatic
  fun get(key: String) = RegistryValue(key)

  @JvmStatic
  fun `is`(key: String): Boolean = get(key).asBoolean()
}

class RegistryValue(val key: String) {
  /** False while the property is unset. */
  fun asBoolean(): Boolean = System.getProperty(key).toBoolean()
}
