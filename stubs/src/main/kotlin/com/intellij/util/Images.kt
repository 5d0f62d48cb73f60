// Stand-in for the platform's image classes: a HiDPI image of a given user-space size, and an SVG rasteriser handing on to jsvg.
package com.intellij.util

import com.github.weisj.jsvg.parser.LoaderContext
import java.awt.Image
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.IOException
import kotlin.math.ceil

/** The image drawn at width x height. */
class JBHiDPIScaledImage(delegate: Image, width: Int, height: Int, type: Int) :
  BufferedImage(width, height, if (type == TYPE_CUSTOM) TYPE_INT_ARGB else type) {
  init {
    val g = createGraphics()
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
    g.drawImage(delegate, 0, 0, width, height, null)
    g.dispose()
  }
}

object SVGLoader {
  /** The SVG at its own size times the scale. */
  @JvmStatic
  fun loadWithoutCache(content: ByteArray, scale: Float): Image {
    val document = com.github.weisj.jsvg.parser.SVGLoader().load(content.inputStream(), null, LoaderContext.createDefault())
                   ?: throw IOException("Not an SVG document")
    val size = document.size()
    val image = BufferedImage(ceil(size.width * scale).toInt().coerceAtLeast(1), ceil(size.height * scale).toInt().coerceAtLeast(1),
                              BufferedImage.TYPE_INT_ARGB)
    val g = image.createGraphics()
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g.scale(scale.toDouble(), scale.toDouble())
    document.render(null, g)
    g.dispose()
    return image
  }
}
