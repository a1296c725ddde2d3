/*
 * Looks up the result screen's eleven views by id into StudentPassResultActivity's fields. Every
 * lookup is required, so a missing id or a wrong type throws while binding. The three clickable
 * views are also held in their own fields here, which is what lets unbind detach their listeners
 * after the activity fields are nulled. unbind can run only once.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

/**
 * Binds the result screen's views and sends clicks on the allow, refuse and manual-commit buttons
 * to the same onClick, which switches on the view id.
 */
public class StudentPassResultActivity_ViewBinding implements Unbinder {
  private StudentPassResultActivity target;

  private View tvAllowView;

  private View tvRefuseView;

  private View tvEnterCommitView;

  public StudentPassResultActivity_ViewBinding(StudentPassResultActivity target) {
    // The window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public StudentPassResultActivity_ViewBinding(final StudentPassResultActivity target, View source) {
    this.target = target;

    View view;
    target.ivAccount = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'ivAccount'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStuNo = Utils.findRequiredViewAsType(source, R.id.tv_stuno, "field 'tvStuNo'", TextView.class);
    target.ivLive = Utils.findRequiredViewAsType(source, R.id.iv_live, "field 'ivLive'", ImageView.class);
    target.tvSeat = Utils.findRequiredViewAsType(source, R.id.tv_seat, "field 'tvSeat'", TextView.class);
    target.tvSimilar = Utils.findRequiredViewAsType(source, R.id.tv_similar, "field 'tvSimilar'", TextView.class);
    // The view is found once and then cast for the typed field. That same view object gets the
    // listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_allow, "field 'tvAllow' and method 'onClick'");
    target.tvAllow = Utils.castView(view, R.id.tv_allow, "field 'tvAllow'", TextView.class);
    tvAllowView = view;
    // The debouncing listener filters rapid repeat taps before doClick reaches the activity, so
    // one quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refuse, "field 'tvRefuse' and method 'onClick'");
    target.tvRefuse = Utils.castView(view, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
    tvRefuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_entercommit, "field 'tvEnterCommit' and method 'onClick'");
    target.tvEnterCommit = Utils.castView(view, R.id.tv_entercommit, "field 'tvEnterCommit'", TextView.class);
    tvEnterCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The list and the container are bound as fields only; they get no listener, so unbind just
    // nulls them.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.clOutlaw = Utils.findRequiredViewAsType(source, R.id.cl_outlaw, "field 'clOutlaw'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    StudentPassResultActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAccount = null;
    target.tvName = null;
    target.tvStuNo = null;
    target.ivLive = null;
    target.tvSeat = null;
    target.tvSimilar = null;
    target.tvAllow = null;
    target.tvRefuse = null;
    target.tvEnterCommit = null;
    target.recyclerView = null;
    target.clOutlaw = null;

    // Removing each listener drops the view's reference to the listener that calls the activity.
    tvAllowView.setOnClickListener(null);
    tvAllowView = null;
    tvRefuseView.setOnClickListener(null);
    tvRefuseView = null;
    tvEnterCommitView.setOnClickListener(null);
    tvEnterCommitView = null;
  }
}
