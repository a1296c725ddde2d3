/*
 * Connects a StudentInfoActivity to its views. The constructor looks up thirteen TextViews by id,
 * stores them in the activity's fields, and sends clicks on the tv_start_recg view to the
 * activity's onClick through a debouncing listener. unbind reverses this by clearing every field
 * and that listener, and it can succeed only once per binding.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class StudentInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only until unbind runs. It is null afterwards, which is how unbind detects
   * a second call.
   */
  private StudentInfoActivity target;

  /**
   * Kept apart from the activity's field so that unbind can still detach the click listener after
   * that field has been set to null.
   */
  private View tvStartRecgView;

  public StudentInfoActivity_ViewBinding(StudentInfoActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public StudentInfoActivity_ViewBinding(final StudentInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not a TextView; the
    // quoted field text is used only in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvExamNo = Utils.findRequiredViewAsType(source, R.id.tv_examno, "field 'tvExamNo'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvID = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvID'", TextView.class);
    target.tvDepart = Utils.findRequiredViewAsType(source, R.id.tv_depart, "field 'tvDepart'", TextView.class);
    target.tvExamName = Utils.findRequiredViewAsType(source, R.id.tv_exam_name, "field 'tvExamName'", TextView.class);
    target.tvExamTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'tvExamTime'", TextView.class);
    target.tvExamPlace = Utils.findRequiredViewAsType(source, R.id.tv_exam_place, "field 'tvExamPlace'", TextView.class);
    target.tvExamPlaceNo = Utils.findRequiredViewAsType(source, R.id.tv_exam_placeno, "field 'tvExamPlaceNo'", TextView.class);
    target.tvSeat = Utils.findRequiredViewAsType(source, R.id.tv_seat, "field 'tvSeat'", TextView.class);
    target.tvExamPlaceAddress = Utils.findRequiredViewAsType(source, R.id.tv_exam_placeaddress, "field 'tvExamPlaceAddress'", TextView.class);
    // Looked up once as a plain View so the same instance can both fill tvStartRecg and carry the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_start_recg, "field 'tvStartRecg' and method 'onClick'");
    target.tvStartRecg = Utils.castView(view, R.id.tv_start_recg, "field 'tvStartRecg'", TextView.class);
    tvStartRecgView = view;
    // The debouncing base class ignores a click that arrives right after another, so a double tap
    // does not call target.onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StudentInfoActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvExamNo = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvID = null;
    target.tvDepart = null;
    target.tvExamName = null;
    target.tvExamTime = null;
    target.tvExamPlace = null;
    target.tvExamPlaceNo = null;
    target.tvSeat = null;
    target.tvExamPlaceAddress = null;
    target.tvStartRecg = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    tvStartRecgView.setOnClickListener(null);
    tvStartRecgView = null;
  }
}
