/*
 * Connects the student violation screen's views to fields of StudentOutlawActivity and sends
 * clicks on the date field, its surrounding layout and the submit button to the activity's one
 * onClick handler. The constructor finds each required view under the source root and keeps the
 * clickable ones in private fields. unbind later uses those fields to detach the listeners, clears
 * the activity's view fields, and can run only once per binding.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class StudentOutlawActivity_ViewBinding implements Unbinder {
  private StudentOutlawActivity target;

  private View outlawDateView;
  private View submitView;
  private View outlawDateLayoutView;

  @UiThread
  public StudentOutlawActivity_ViewBinding(StudentOutlawActivity target) {
    // Uses the window's decor view as the lookup root, so every id is searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentOutlawActivity_ViewBinding(final StudentOutlawActivity target, View source) {
    this.target = target;

    target.rvType = Utils.findRequiredViewAsType(source, R.id.rv_type, "field 'rvType'", RecyclerView.class);
    target.rvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'rvImage'", RecyclerView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    View view;
    // This one view both fills etOutlawDate and gets the click listener, so it is looked up once
    // and cast afterwards.
    view = Utils.findRequiredView(source, R.id.et_outlaw_date, "field 'etOutlawDate' and method 'onClick'");
    target.etOutlawDate = Utils.castView(view, R.id.et_outlaw_date, "field 'etOutlawDate'", EditText.class);
    outlawDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_outlaw_date, "method 'onClick'");
    outlawDateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentOutlawActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of working on view fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvType = null;
    target.rvImage = null;
    target.etContent = null;
    target.etOutlawDate = null;

    outlawDateView.setOnClickListener(null);
    outlawDateView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    outlawDateLayoutView.setOnClickListener(null);
    outlawDateLayoutView = null;
  }
}
