/*
 * Assigns the record screen's list and empty-text views to StudentOutlawRecordActivity's fields,
 * looking them up under the given root (the window's decor view by default), and sets them back to
 * null in unbind.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class StudentOutlawRecordActivity_ViewBinding implements Unbinder {
  private StudentOutlawRecordActivity target;

  @UiThread
  public StudentOutlawRecordActivity_ViewBinding(StudentOutlawRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentOutlawRecordActivity_ViewBinding(StudentOutlawRecordActivity target, View source) {
    this.target = target;

    target.rvOutLawRecord = Utils.findRequiredViewAsType(source, R.id.rv_outlawrecord, "field 'rvOutLawRecord'", RecyclerView.class);
    target.tvNoRecord = Utils.findRequiredViewAsType(source, R.id.tv_norecord, "field 'tvNoRecord'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentOutlawRecordActivity target = this.target;
    // unbind works once per binding: target is cleared here, so any later call throws rather than
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOutLawRecord = null;
    target.tvNoRecord = null;
  }
}
