/*
 * Lets ButterKnife bind GodModeActivity: bind hands the target, finder and source to a new
 * GodModeBinder and returns it as the Unbinder.
 */
package com.baidu.eyeprotection.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GodModeActivity_ViewBinder implements ViewBinder<com.baidu.eyeprotection.main.GodModeActivity> {
  @Override
  public Unbinder bind(Finder finder, com.baidu.eyeprotection.main.GodModeActivity target, Object source) {
    return new GodModeBinder<>(target, finder, source);
  }
}
