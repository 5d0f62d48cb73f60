// Stand-in for the platform's application: application services, and UI work run later on the Swing event thread.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

import javax.swing.SwingUtilities;

public class Application extends ComponentManager {
  /** The stand-in shows no modal dialogs, so every modality state lets the runnable run at the next turn of the event thread. */
  public void invokeLater(Runnable runnable, ModalityState state) {
    SwingUtilities.invokeLater(runnable);
  }
}
