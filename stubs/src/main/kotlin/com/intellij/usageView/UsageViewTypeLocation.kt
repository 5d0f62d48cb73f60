// Stand-in for the platform's usage-view type location: asks an element description for the element's kind.
package com.intellij.usageView

class UsageViewTypeLocation private constructor() {
  companion object {
    @JvmField
    val INSTANCE = UsageViewTypeLocation()
  }
}
