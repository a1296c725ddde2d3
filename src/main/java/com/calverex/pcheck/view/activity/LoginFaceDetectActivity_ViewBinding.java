/*
 * Binds the two text views of LoginFaceDetectActivity from a view tree and clears them again on
 * unbind.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class LoginFaceDetectActivity_ViewBinding implements Unbinder {
  private LoginFaceDetectActivity target;

  public LoginFaceDetectActivity_ViewBinding(LoginFaceDetectActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public LoginFaceDetectActivity_ViewBinding(LoginFaceDetectActivity target, View source) {
    this.target = target;

    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvMeglive = Utils.findRequiredViewAsType(source, R.id.tv_meglive, "field 'tvMeglive'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginFaceDetectActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.tvMeglive = null;
  }
}
