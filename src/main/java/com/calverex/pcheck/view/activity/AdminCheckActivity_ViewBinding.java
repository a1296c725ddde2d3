/*
 * Butter Knife binding that assigns the activity's TabLayout field from the layout and clears it
 * again when unbind is called.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.calverex.pcheck.R;

public class AdminCheckActivity_ViewBinding implements Unbinder {
  private AdminCheckActivity target;

  @UiThread
  public AdminCheckActivity_ViewBinding(AdminCheckActivity target) {
    // Without an explicit source, the lookup runs over the whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminCheckActivity_ViewBinding(AdminCheckActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if R.id.topbar is missing or is not a TabLayout, so a wrong
    // layout fails at bind time.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminCheckActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
