/*
 * Connects SignInfoActivity's three view fields to views looked up by id, and unbind clears those
 * fields so the views are no longer held.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.calverex.pcheck.R;

public class SignInfoActivity_ViewBinding implements Unbinder {
  private SignInfoActivity target;

  public SignInfoActivity_ViewBinding(SignInfoActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public SignInfoActivity_ViewBinding(SignInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the expected type.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", TabLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvExamRoom = Utils.findRequiredViewAsType(source, R.id.tv_exam_room, "field 'tvExamRoom'", TextView.class);
  }

  @Override
  public void unbind() {
    SignInfoActivity target = this.target;
    // A second unbind call fails here, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvTime = null;
    target.tvExamRoom = null;
  }
}
