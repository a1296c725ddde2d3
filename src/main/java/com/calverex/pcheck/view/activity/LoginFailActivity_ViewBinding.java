/*
 * Looks up the two required image views of a LoginFailActivity and stores them in its fields, and
 * routes clicks on the rescan and logout views to the activity's single onClick through debouncing
 * listeners. unbind reverses all of this and can run only once per binding.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class LoginFailActivity_ViewBinding implements Unbinder {
  private LoginFailActivity target;

  private View view2131231419;
  private View view2131231436;

  /**
   * Binds against the window's decor view, so the activity's content must already be set when this
   * runs.
   */
  public LoginFailActivity_ViewBinding(LoginFailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginFailActivity_ViewBinding(final LoginFailActivity target, View source) {
    this.target = target;

    View view;
    target.ivAccount = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'ivAccount'", ImageView.class);
    target.ivLive = Utils.findRequiredViewAsType(source, R.id.iv_live, "field 'ivLive'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_rescan, "method 'onClick'");
    view2131231436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    view2131231419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFailActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAccount = null;
    target.ivLive = null;

    // Listeners are removed from the kept views so that those views stop holding the activity.
    view2131231436.setOnClickListener(null);
    view2131231436 = null;
    view2131231419.setOnClickListener(null);
    view2131231419 = null;
  }
}
