// Stand-in for the platform's settings pages: a page with a name and a component, and a provider the host asks for one.
package com.intellij.openapi.options

import javax.swing.JComponent

interface Configurable {
  fun getDisplayName(): String

  fun createComponent(): JComponent?
}

abstract class ConfigurableProvider {
  abstract fun createConfigurable(): Configurable?

  open fun canCreateConfigurable(): Boolean = true
}
