// Stand-in for the platform's settings pages: a page with a name, and a provider the host asks for one.
package com.intellij.openapi.options

interface Configurable {
  fun getDisplayName(): String
}

abstract class ConfigurableProvider {
  abstract fun createConfigurable(): Configurable?

  open fun canCreateConfigurable(): Boolean = true
}
