/*
 * Reads an SVG from the classpath and draws it at the system scale of the given component,
 * returning an icon or null if loading fails.
 */
package org.jetbrains.qodana.ui

import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.scale.ScaleContext
import com.intellij.ui.scale.ScaleType
import com.intellij.util.SVGLoader
import com.intellij.util.ui.ImageUtil
import com.intellij.util.ui.JBImageIcon
import javax.swing.JComponent

internal object SvgLoader {
  fun loadSvg(path: String, comp: JComponent): JBImageIcon? {
    return try {
      // The !! turns a missing resource into an exception, so it is logged like any other load
      // failure.
      val content = SvgLoader::class.java.getResourceAsStream(path)!!.use { it.readAllBytes() }
      val ctx = ScaleContext.create(comp)
      val img = SVGLoader.loadWithoutCache(content, ctx.getScale(ScaleType.SYS_SCALE).toFloat())
      val hidpiImg = ImageUtil.ensureHiDPI(img, ctx)
      JBImageIcon(hidpiImg)
    } catch (e: Exception) {
      Logger.getInstance(SvgLoader::class.java).error("Svg $path is not loaded, $e")
      null
    }
  }
}
