/*
 * Fills the activity's four exam-plan, exam-date, student-number and exam-room text fields from a
 * root view and sends taps on the query button to the activity's onClick through a debounced
 * listener. The query button has no field on the activity, so only this binding holds it. unbind
 * nulls the fields, removes the listener, and throws if it is called again.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class StudentOutlawSelectActivity_ViewBinding implements Unbinder {
  private StudentOutlawSelectActivity target;

  private View tvQueryView;

  public StudentOutlawSelectActivity_ViewBinding(StudentOutlawSelectActivity target) {
    // Uses the decor view as the root, so it only works after the activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  public StudentOutlawSelectActivity_ViewBinding(StudentOutlawSelectActivity target, View source) {
    this.target = target;

    View view;
    target.etChooseExamPlan = Utils.findRequiredViewAsType(source, R.id.et_choose_exam_plan, "field 'etChooseExamPlan'", EditText.class);
    target.etChooseExamDate = Utils.findRequiredViewAsType(source, R.id.et_choose_exam_date, "field 'etChooseExamDate'", EditText.class);
    target.etStuNo = Utils.findRequiredViewAsType(source, R.id.et_stuno, "field 'etStuNo'", EditText.class);
    target.etChosenExamRoom = Utils.findRequiredViewAsType(source, R.id.et_chosen_exam_room, "field 'etChosenExamRoom'", EditText.class);
    // Only a click handler is bound for tv_query, so the view is stored locally and not assigned
    // to the activity.
    view = Utils.findRequiredView(source, R.id.tv_query, "method 'onClick'");
    tvQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StudentOutlawSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etChooseExamPlan = null;
    target.etChooseExamDate = null;
    target.etStuNo = null;
    target.etChosenExamRoom = null;

    tvQueryView.setOnClickListener(null);
    tvQueryView = null;
  }
}
