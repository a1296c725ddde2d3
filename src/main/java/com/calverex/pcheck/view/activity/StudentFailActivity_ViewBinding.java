/*
 * Connects the fail screen's layout views to StudentFailActivity's eleven view fields. Clicks on
 * the rescan and commit texts go to its single onClick, which tells them apart by view id. unbind
 * nulls every field, detaches both listeners and may run only once.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class StudentFailActivity_ViewBinding implements Unbinder {
  private StudentFailActivity target;

  private View view7f0802b5;

  private View view7f080281;

  /**
   * The decor view is the lookup root, so all eleven ids must be in the activity's own view tree.
   */
  public StudentFailActivity_ViewBinding(StudentFailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudentFailActivity_ViewBinding(final StudentFailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the view
    // has another type, so a changed layout fails at binding time.
    target.ivAccount = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'ivAccount'", ImageView.class);
    target.ivLive = Utils.findRequiredViewAsType(source, R.id.iv_live, "field 'ivLive'", ImageView.class);
    target.clInfo = Utils.findRequiredViewAsType(source, R.id.cl_info, "field 'clInfo'", ConstraintLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStuNo = Utils.findRequiredViewAsType(source, R.id.tv_stuno, "field 'tvStuNo'", TextView.class);
    target.tvSeat = Utils.findRequiredViewAsType(source, R.id.tv_seat, "field 'tvSeat'", TextView.class);
    target.tvSimilar = Utils.findRequiredViewAsType(source, R.id.tv_similar, "field 'tvSimilar'", TextView.class);
    View view;
    // Each clickable view is fetched untyped once, then cast for its field and kept for unbinding,
    // so both uses refer to the same View.
    view = Utils.findRequiredView(source, R.id.tv_rescan, "field 'tvRescan' and method 'onClick'");
    target.tvRescan = Utils.castView(view, R.id.tv_rescan, "field 'tvRescan'", TextView.class);
    view7f0802b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_entercommit, "field 'tvEnterCommit' and method 'onClick'");
    target.tvEnterCommit = Utils.castView(view, R.id.tv_entercommit, "field 'tvEnterCommit'", TextView.class);
    view7f080281 = view;
    // This listener calls the same onClick as the rescan listener; the activity's switch on the
    // view id decides what happens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.cl = Utils.findRequiredViewAsType(source, R.id.cl, "field 'cl'", ConstraintLayout.class);
    target.tvApplyReason = Utils.findRequiredViewAsType(source, R.id.tv_applyreason, "field 'tvApplyReason'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentFailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.ivAccount = null;
    target.ivLive = null;
    target.clInfo = null;
    target.tvName = null;
    target.tvStuNo = null;
    target.tvSeat = null;
    target.tvSimilar = null;
    target.tvRescan = null;
    target.tvEnterCommit = null;
    target.cl = null;
    target.tvApplyReason = null;

    // Detaching both listeners drops the references the anonymous listeners hold to the activity.
    view7f0802b5.setOnClickListener(null);
    view7f0802b5 = null;
    view7f080281.setOnClickListener(null);
    view7f080281 = null;
  }
}
