// Stand-in for the platform's scale context: the system scale of the screen a component is on (1 when it is on none).
package com.intellij.ui.scale

import java.awt.Component

enum class ScaleType { SYS_SCALE }

class ScaleContext private constructor(private val sysScale: Double) {
  fun getScale(type: ScaleType): Double = when (type) {
    ScaleType.SYS_SCALE -> sysScale
  }

  companion object {
    @JvmStatic
    fun create(component: Component?) = ScaleContext(component?.graphicsConfiguration?.defaultTransform?.scaleX ?: 1.0)
  }
}
