/*
 * Supplies ButterKnife with the binder for MainActivity, delegating the work to a new
 * MainActivityBinder built from the target, finder and source.
 */
package com.baidu.eyeprotection.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainActivity_ViewBinder implements ViewBinder<MainActivity> {
  @Override
  public Unbinder bind(final Finder finder,
      final MainActivity target, Object source) {
    return new MainActivityBinder<>(target, finder, source);
  }
}
