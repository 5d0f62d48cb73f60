/*
 * Stacks a label over a component in a JLayeredPane, centered on it, and can turn that stack into
 * a clickable control. The wrapping step takes a label, usually one made by buildButtonOverlay,
 * places it with createCentered, and then adds a hand cursor, hover visibility and a click action
 * to the pane.
 */
package org.jetbrains.qodana.ui

import com.intellij.util.ui.JBUI
import com.intellij.util.ui.SingleComponentCenteringLayout
import java.awt.Color
import java.awt.Cursor
import java.awt.Dimension
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JLayeredPane

internal object JComponentOverlay {
  fun wrapWithCenteredButtonOverlay(component: JComponent, buttonLabel: JLabel, alwaysDisplayButtonLabel: Boolean, buttonAction: () -> Unit): JComponent {
    val pane = createCentered(component, buttonLabel)
    pane.cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
    pane.addMouseListener(object : MouseAdapter() {
      private fun tryChangeButtonVisibility(isVisible: Boolean) {
        // When the label is always displayed, hover events leave its visibility alone; otherwise
        // it shows only while the pointer is over the pane.
        if (!alwaysDisplayButtonLabel) {
          buttonLabel.isVisible = isVisible
        }
      }

      override fun mouseEntered(e: MouseEvent?) {
        tryChangeButtonVisibility(true)
      }

      override fun mouseExited(e: MouseEvent?) {
        tryChangeButtonVisibility(false)
      }

      override fun mouseClicked(e: MouseEvent?) {
        buttonAction()
      }
    })
    return pane
  }

  fun createCentered(component: JComponent, centeredOverlay: JComponent): JLayeredPane {
    val pane: JLayeredPane = object : JLayeredPane() {
      override fun getPreferredSize(): Dimension {
        return component.preferredSize
      }

      override fun doLayout() {
        super.doLayout()
        // On each layout pass the base component fills the whole pane, and the overlay is then
        // placed at bounds centered on it.
        component.setBounds(0, 0, width, height)
        centeredOverlay.setBounds(
          SingleComponentCenteringLayout.getBoundsForCentered(
            component,
            centeredOverlay
          )
        )
      }
    }
    pane.setFocusable(false)
    pane.add(component, JLayeredPane.DEFAULT_LAYER, 0)
    // POPUP_LAYER is above DEFAULT_LAYER, so the overlay paints over the component.
    pane.add(centeredOverlay, JLayeredPane.POPUP_LAYER, 1)
    return pane
  }

  fun buildButtonOverlay(text: String, isDark: Boolean, isVisible: Boolean): JLabel {
    // An alpha of 180 out of 255 keeps the label backdrop partly see-through.
    val labelBackground = if (isDark) Color(0, 0, 0, 180) else Color(255, 255, 255, 180)
    val labelForeground = if (isDark) Color.WHITE else Color.BLACK

    val label = JLabel(text)
    label.isFocusable = false
    label.isOpaque = true
    label.isVisible = isVisible
    label.background = labelBackground
    label.foreground = labelForeground
    label.border = JBUI.Borders.empty(8)
    return label
  }
}
