/*
 * Binds ChooseExamRoomActivity: it looks up the two containers and three lists by id into the
 * activity's fields and sends confirm-button taps to its onClick through a debouncing listener.
 * unbind can run only once; it clears those fields and removes the button's listener.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class ChooseExamRoomActivity_ViewBinding implements Unbinder {
  private ChooseExamRoomActivity target;

  private View viewTvConfirm;

  public ChooseExamRoomActivity_ViewBinding(ChooseExamRoomActivity target) {
    // The window's decor view serves as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseExamRoomActivity_ViewBinding(final ChooseExamRoomActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type.
    target.llExamRoom = Utils.findRequiredViewAsType(source, R.id.ll_exam_room, "field 'llExamRoom'", LinearLayout.class);
    target.rvExamRoom = Utils.findRequiredViewAsType(source, R.id.rv_exam_room, "field 'rvExamRoom'", RecyclerView.class);
    target.llLogicExamRoom = Utils.findRequiredViewAsType(source, R.id.ll_logic_exam_room, "field 'llLogicExamRoom'", LinearLayout.class);
    target.rvLogicExamRoom = Utils.findRequiredViewAsType(source, R.id.rv_logic_exam_room, "field 'rvLogicExamRoom'", RecyclerView.class);
    target.rvChosenExamRoom = Utils.findRequiredViewAsType(source, R.id.rv_chosen_exam_room, "field 'rvChosenExamRoom'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    // The button is kept here only so unbind can detach its listener.
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseExamRoomActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llExamRoom = null;
    target.rvExamRoom = null;
    target.llLogicExamRoom = null;
    target.rvLogicExamRoom = null;
    target.rvChosenExamRoom = null;

    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
  }
}
