/*
 * Binds the face-detect screen's views onto StudentFaceDetectActivity's fields and sends clicks on
 * the sign-status text to the activity's onClick. The constructor looks up each required view by
 * id under the source view and casts it to the field's type. unbind then clears the fields and
 * that one listener, and it may run only once.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class StudentFaceDetectActivity_ViewBinding implements Unbinder {
  private StudentFaceDetectActivity target;

  private View view7f0802c2;

  /**
   * Uses the window's decor view as the search root, so every id below must exist in the
   * activity's own view tree.
   */
  public StudentFaceDetectActivity_ViewBinding(StudentFaceDetectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudentFaceDetectActivity_ViewBinding(final StudentFaceDetectActivity target,
      View source) {
    this.target = target;

    target.clStatus = Utils.findRequiredViewAsType(source, R.id.cl_status, "field 'clStatus'", ConstraintLayout.class);
    View view;
    // The view is fetched untyped first so that the same View can be cast for the field and also
    // kept in view7f0802c2, where unbind reaches its listener.
    view = Utils.findRequiredView(source, R.id.tv_signstatus, "field 'tvSignStatus' and method 'onClick'");
    target.tvSignStatus = Utils.castView(view, R.id.tv_signstatus, "field 'tvSignStatus'", TextView.class);
    view7f0802c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvExamTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'tvExamTime'", TextView.class);
    target.tvExamRoom = Utils.findRequiredViewAsType(source, R.id.tv_exam_room, "field 'tvExamRoom'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.tvUnSign = Utils.findRequiredViewAsType(source, R.id.tv_unsign, "field 'tvUnSign'", TextView.class);
    target.tvMeglive = Utils.findRequiredViewAsType(source, R.id.tv_meglive, "field 'tvMeglive'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentFaceDetectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second call fail at the check above.
    this.target = null;

    target.clStatus = null;
    target.tvSignStatus = null;
    target.tvExamTime = null;
    target.tvExamRoom = null;
    target.tvSign = null;
    target.tvUnSign = null;
    target.tvMeglive = null;

    // Removing the listener releases the anonymous listener's hold on the activity.
    view7f0802c2.setOnClickListener(null);
    view7f0802c2 = null;
  }
}
