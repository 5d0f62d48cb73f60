// Stand-in for the platform's modality state: the stand-in has no modal dialogs, so the default state is the non-modal one.
package com.intellij.openapi.application;

public final class ModalityState {
  private static final ModalityState NON_MODAL = new ModalityState();

  private ModalityState() {
  }

  public static ModalityState defaultModalityState() {
    return NON_MODAL;
  }
}
