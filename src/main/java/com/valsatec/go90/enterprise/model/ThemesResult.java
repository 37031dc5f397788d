/*
 * Wraps the list of theme packs from a themes response; the list is null until it is set.
 */
package com.valsatec.go90.enterprise.model;

import java.util.ArrayList;

public class ThemesResult {

  private ArrayList<ThemePack> themePacks;

  public ArrayList<ThemePack> getThemePacks() {
    return themePacks;
  }

  public void setThemePacks(ArrayList<ThemePack> themePacks) {
    this.themePacks = themePacks;
  }
}
