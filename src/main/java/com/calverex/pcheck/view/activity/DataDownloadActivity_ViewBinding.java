/*
 * Connects the activity's six view fields to their layout views by id, and routes clicks on the
 * cancel and start-recognition views through debouncing listeners to the activity's onClick. The
 * source is either the supplied view or the window's decor view. unbind clears every field and
 * listener and can run only once.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class DataDownloadActivity_ViewBinding implements Unbinder {
  private DataDownloadActivity target;

  private View tvCancelView;
  private View tvStartRecgView;

  public DataDownloadActivity_ViewBinding(DataDownloadActivity target) {
    // Uses the whole window's decor view as the search root for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public DataDownloadActivity_ViewBinding(final DataDownloadActivity target, View source) {
    this.target = target;

    target.txExamTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'txExamTime'", TextView.class);
    target.txExamRoom = Utils.findRequiredViewAsType(source, R.id.tv_exam_room, "field 'txExamRoom'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    View view;
    // A single lookup serves both the field cast and the click listener, and the view is kept so
    // that unbind can detach it.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_recg, "field 'tvStartRecg' and method 'onClick'");
    target.tvStartRecg = Utils.castView(view, R.id.tv_start_recg, "field 'tvStartRecg'", TextView.class);
    tvStartRecgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DataDownloadActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txExamTime = null;
    target.txExamRoom = null;
    target.tvStatus = null;
    target.tvProgress = null;
    target.tvCancel = null;
    target.tvStartRecg = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvStartRecgView.setOnClickListener(null);
    tvStartRecgView = null;
  }
}
