/*
 * Connects LoginActivity's annotated fields and handlers to the views of its layout. The
 * constructor looks up each required view under source, assigns it to the activity's field, and
 * attaches listeners that forward to onTextChanged, onClick and onTouch. Each view that got a
 * listener is kept in a field so unbind can detach it later. unbind clears the target, so a second
 * call throws.
 */
package com.calverex.pcheck.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this null state is what marks the bindings as cleared.
   */
  private LoginActivity target;

  private View view7f0800c8;

  /**
   * Kept so unbind can remove exactly this watcher from the phone field.
   */
  private TextWatcher view7f0800c8TextWatcher;

  private View view7f080110;

  private View view7f08007a;

  private View view7f0802bc;

  private View view7f08029b;

  private View view7f0802d3;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this view; findRequiredView
    // throws with it if the id is absent.
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'etPhone' and method 'onTextChanged'");
    target.etPhone = Utils.castView(view, R.id.et_phone, "field 'etPhone'", EditText.class);
    view7f0800c8 = view;
    // Only afterTextChanged forwards to the activity, matching the AFTER_TEXT_CHANGED callback;
    // the other two methods are empty.
    view7f0800c8TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0800c8TextWatcher);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    view7f080110 = view;
    // Clicks pass through DebouncingOnClickListener before reaching onClick, in addition to the
    // activity's own isFastClick check there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_main, "field 'clMain' and method 'onTouch'");
    target.clMain = Utils.castView(view, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
    view7f08007a = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The activity's return value is passed back unchanged, so onTouch decides whether the
        // event is consumed.
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onClick'");
    target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    view7f0802bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The login and update views have no field in the activity, only a click handler, so their
    // views are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onClick'");
    view7f08029b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'onClick'");
    view7f0802d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.etPhone = null;
    target.etPassword = null;
    target.tvVersion = null;
    target.ivClear = null;
    target.clMain = null;
    target.tvSetting = null;

    ((TextView) view7f0800c8).removeTextChangedListener(view7f0800c8TextWatcher);
    view7f0800c8TextWatcher = null;
    view7f0800c8 = null;
    view7f080110.setOnClickListener(null);
    view7f080110 = null;
    view7f08007a.setOnTouchListener(null);
    view7f08007a = null;
    view7f0802bc.setOnClickListener(null);
    view7f0802bc = null;
    view7f08029b.setOnClickListener(null);
    view7f08029b = null;
    view7f0802d3.setOnClickListener(null);
    view7f0802d3 = null;
  }
}
