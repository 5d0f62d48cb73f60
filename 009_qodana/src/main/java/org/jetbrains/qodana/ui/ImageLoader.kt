/*
 * Loads a classpath image and wraps it as a HiDPI-scaled image with the given logical width and
 * height.
 */
package org.jetbrains.qodana.ui

import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.JBHiDPIScaledImage
import java.awt.Image
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

internal object ImageLoader {
  fun loadImage(path: String, width: Int, height: Int): Image? {
    return try {
      val img: BufferedImage = javaClass.getResourceAsStream(path).use { ImageIO.read(it) }
      JBHiDPIScaledImage(img, width, height, img.type)
    } catch (e: Exception) {
      Logger.getInstance(ImageLoader::class.java).error("Image $path is not loaded, $e")
      null
    }
  }
}
