/*
 * Looks up the home screen's views by id into TeacherHomepageActivity's fields. Seven clickable
 * views all forward to one onClick, which receives the tapped view, and the stay switch forwards
 * its checked changes to onCheckChange. The exam-plan container, the exam-date container and the
 * choose-room button get listeners but are not stored on the activity. unbind first nulls the
 * activity's fields and then detaches every listener through the views held here; it can run only
 * once.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

/**
 * Binds TeacherHomepageActivity's views and routes clicks to onClick and the stay switch to
 * onCheckChange.
 */
public class TeacherHomepageActivity_ViewBinding implements Unbinder {
  private TeacherHomepageActivity target;

  /**
   * Holds the views with listeners so unbind can detach them.
   */
  private View clExamplan;

  private View etChooseExamPlan;

  private View etChooseExamDate;

  private View clExamDate;

  private View tvChooseExamRoom;

  private View tvQrCodeRecg;

  private View tvStartRecg;

  private View swStay;

  @UiThread
  public TeacherHomepageActivity_ViewBinding(TeacherHomepageActivity target) {
    // The window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherHomepageActivity_ViewBinding(final TeacherHomepageActivity target, View source) {
    this.target = target;

    View view;
    target.clInfo = Utils.findRequiredViewAsType(source, R.id.cl_info, "field 'clInfo'", ConstraintLayout.class);
    target.tvExamName = Utils.findRequiredViewAsType(source, R.id.tv_exam_name, "field 'tvExamName'", TextView.class);
    target.etChosenExamRoom = Utils.findRequiredViewAsType(source, R.id.et_chosen_exam_room, "field 'etChosenExamRoom'", EditText.class);
    // Both the exam-plan container and its EditText forward to onClick, each with its own view, so
    // onClick can receive either id.
    view = Utils.findRequiredView(source, R.id.cl_examplan, "method 'onClick'");
    clExamplan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view is found once and then cast for the typed field. That same view object gets the
    // click listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.et_choose_exam_plan, "field 'etChooseExamPlan' and method 'onClick'");
    target.etChooseExamPlan = Utils.castView(view, R.id.et_choose_exam_plan, "field 'etChooseExamPlan'", EditText.class);
    etChooseExamPlan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The exam-date EditText and its container (bound next) follow the same pattern as the
    // exam-plan pair.
    view = Utils.findRequiredView(source, R.id.et_choose_exam_date, "field 'etChooseExamDate' and method 'onClick'");
    target.etChooseExamDate = Utils.castView(view, R.id.et_choose_exam_date, "field 'etChooseExamDate'", EditText.class);
    etChooseExamDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_exam_date, "method 'onClick'");
    clExamDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_exam_room, "method 'onClick'");
    tvChooseExamRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qrcode_recg, "field 'tvQrCodeRecg' and method 'onClick'");
    target.tvQrCodeRecg = Utils.castView(view, R.id.tv_qrcode_recg, "field 'tvQrCodeRecg'", TextView.class);
    tvQrCodeRecg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_recg, "field 'tvStartRecg' and method 'onClick'");
    target.tvStartRecg = Utils.castView(view, R.id.tv_start_recg, "field 'tvStartRecg'", TextView.class);
    tvStartRecg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The stay switch is a CompoundButton, so it gets a checked-change listener instead of a click
    // listener. p1 is the new checked state.
    view = Utils.findRequiredView(source, R.id.sw_stay, "field 'swStay' and method 'onCheckChange'");
    target.swStay = Utils.castView(view, R.id.sw_stay, "field 'swStay'", Switch.class);
    swStay = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // CompoundButton also fires this listener on programmatic setChecked calls, so
        // onCheckChange runs for those as well as for user toggles.
        target.onCheckChange(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherHomepageActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clInfo = null;
    target.tvExamName = null;
    target.etChosenExamRoom = null;
    target.etChooseExamPlan = null;
    target.etChooseExamDate = null;
    target.tvQrCodeRecg = null;
    target.tvStartRecg = null;
    target.swStay = null;

    // Each detach goes through the view held here, because fields such as clExamplan were never
    // set on the activity.
    clExamplan.setOnClickListener(null);
    clExamplan = null;
    etChooseExamPlan.setOnClickListener(null);
    etChooseExamPlan = null;
    etChooseExamDate.setOnClickListener(null);
    etChooseExamDate = null;
    clExamDate.setOnClickListener(null);
    clExamDate = null;
    tvChooseExamRoom.setOnClickListener(null);
    tvChooseExamRoom = null;
    tvQrCodeRecg.setOnClickListener(null);
    tvQrCodeRecg = null;
    tvStartRecg.setOnClickListener(null);
    tvStartRecg = null;
    ((CompoundButton) swStay).setOnCheckedChangeListener(null);
    // The switch is detached by its checked-change listener, so it needs the CompoundButton cast
    // rather than setOnClickListener.
    swStay = null;
  }
}
