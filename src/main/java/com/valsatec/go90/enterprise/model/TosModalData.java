/*
 * Groups three terms-of-service modal responses so they are passed around together.
 */
package com.valsatec.go90.enterprise.model;

import com.valsatec.go90.enterprise.uiactions.ModalResponse;

public class TosModalData {

  private ModalResponse vzwTos;
  private ModalResponse vzwStreamPassTos;
  private ModalResponse otherTos;

  /**
   * The first argument is otherTos, not vzwTos, so callers pass the responses in other, vzw,
   * stream pass order.
   */
  public TosModalData(ModalResponse otherTos, ModalResponse vzwTos, ModalResponse vzwStreamPassTos) {
    this.vzwTos = vzwTos;
    this.vzwStreamPassTos = vzwStreamPassTos;
    this.otherTos = otherTos;
  }

  public ModalResponse getVzwTos() {
    return vzwTos;
  }

  public ModalResponse getVzwStreamPassTos() {
    return vzwStreamPassTos;
  }

  public ModalResponse getOtherTos() {
    return otherTos;
  }
}
