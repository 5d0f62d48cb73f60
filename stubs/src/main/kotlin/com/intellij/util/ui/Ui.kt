// Stand-in for the platform's UI helpers: borders, centring a component, HiDPI images and image icons.
package com.intellij.util.ui

import com.intellij.ui.scale.ScaleContext
import com.intellij.ui.scale.ScaleType
import com.intellij.util.JBHiDPIScaledImage
import java.awt.Image
import java.awt.Rectangle
import java.awt.image.BufferedImage
import javax.swing.ImageIcon
import javax.swing.JComponent
import javax.swing.border.EmptyBorder
import kotlin.math.ceil
import kotlin.math.min

object JBUI {
  object Borders {
    /** The stand-in has no IDE zoom, so the size is taken as it is. */
    @JvmStatic
    fun empty(offset: Int) = EmptyBorder(offset, offset, offset, offset)
  }
}

object SingleComponentCenteringLayout {
  /** The component at its preferred size (at most the container's), centred in the container. */
  @JvmStatic
  fun getBoundsForCentered(container: JComponent, component: JComponent): Rectangle {
    val width = min(component.preferredSize.width, container.width)
    val height = min(component.preferredSize.height, container.height)
    return Rectangle((container.width - width) / 2, (container.height - height) / 2, width, height)
  }
}

object ImageUtil {
  /** An image rasterised at the context's system scale becomes a HiDPI image of its size in user space; at scale 1 it stays as it is. */
  @JvmStatic
  fun ensureHiDPI(image: Image, ctx: ScaleContext): Image {
    val scale = ctx.getScale(ScaleType.SYS_SCALE)
    if (scale == 1.0 || image is JBHiDPIScaledImage) return image
    val width = ceil(image.getWidth(null) / scale).toInt()
    val height = ceil(image.getHeight(null) / scale).toInt()
    return JBHiDPIScaledImage(image, width, height, BufferedImage.TYPE_INT_ARGB)
  }
}

class JBImageIcon(image: Image) : ImageIcon(image)
