/*
 * Tests the UI pieces: the settings page gated by the cloud flag, image and SVG loading from
 * resources, and the overlay button. The overlay's label is centred over the wrapped panel, shown
 * on hover unless it is always shown, and a click runs the given action.
 */
package org.jetbrains.qodana.ui

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Dimension
import java.awt.Rectangle
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JPanel

class UiTest {
  @Test
  fun `settings page only while the flag is on`() {
    val provider = FactorySettingsPanel()
    try {
      assertFalse(provider.canCreateConfigurable())
      assertNull(provider.createConfigurable())
      // Setting the system property is expected to turn the registry flag on; the finally block
      // clears it so other tests see it off.
      System.setProperty("cloud.integration.enabled", "true")
      assertTrue(provider.canCreateConfigurable())
      assertEquals("Cloud Analysis", provider.createConfigurable()?.getDisplayName())
    }
    finally {
      System.clearProperty("cloud.integration.enabled")
    }
  }

  @Test
  fun `images and SVGs load, missing ones give null`() {
    // Loads a resource scaled to the given width and height.
    val image = ImageLoader.loadImage("/images/square.png", 12, 10)!!
    assertEquals(12 to 10, image.getWidth(null) to image.getHeight(null))
    assertEquals(24, SvgLoader.loadSvg("/images/circle.svg", JPanel())!!.iconWidth)
    assertNull(ImageLoader.loadImage("/images/none.png", 1, 1))
    assertNull(SvgLoader.loadSvg("/images/none.svg", JPanel()))
  }

  /**
   * Sends a single-click mouse event of the given kind at point (1, 1) straight to the component.
   */
  private fun send(pane: JComponent, id: Int) = pane.dispatchEvent(MouseEvent(pane, id, 0, 0, 1, 1, 1, false))

  @Test
  fun `overlay label is centred and shows on hover, a click runs the action`() {
    var clicks = 0
    val label = JComponentOverlay.buildButtonOverlay("open", isDark = false, isVisible = false)
    label.preferredSize = Dimension(20, 10)
    val pane = JComponentOverlay.wrapWithCenteredButtonOverlay(JPanel(), label, false) { clicks++ }
    pane.setSize(100, 50)
    pane.doLayout()
    // Centred: x = (100 - 20) / 2 = 40 and y = (50 - 10) / 2 = 20.
    assertEquals(Rectangle(40, 20, 20, 10), label.bounds)
    // Without always-display, entering shows the label and leaving hides it.
    send(pane, MouseEvent.MOUSE_ENTERED)
    assertTrue(label.isVisible)
    send(pane, MouseEvent.MOUSE_EXITED)
    assertFalse(label.isVisible)
    send(pane, MouseEvent.MOUSE_CLICKED)
    assertEquals(1, clicks)

    val shown = JComponentOverlay.buildButtonOverlay("open", isDark = true, isVisible = true)
    val always = JComponentOverlay.wrapWithCenteredButtonOverlay(JPanel(), shown, true) {}
    // With always-display on, leaving the pane does not hide the label.
    send(always, MouseEvent.MOUSE_EXITED)
    assertTrue(shown.isVisible)
  }
}
