/*
 * Fills the seven view fields of a MyCaptureActivity from its layout, failing if any id is absent
 * or of the wrong type. It also routes clicks on the sign-status view to the activity's onClick
 * through a debouncing listener. unbind nulls those fields and removes the listener, and a second
 * call throws.
 */
package com.calverex.pcheck.view.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.zxing.view.ViewfinderView;
import com.calverex.pcheck.R;

public class MyCaptureActivity_ViewBinding implements Unbinder {
  private MyCaptureActivity target;

  private View view2131231426;

  public MyCaptureActivity_ViewBinding(MyCaptureActivity target) {
    // Uses the decor view, so setContentView must already have run; MyCaptureActivity calls
    // ButterKnife.bind(this) right after it.
    this(target, target.getWindow().getDecorView());
  }

  public MyCaptureActivity_ViewBinding(final MyCaptureActivity target, View source) {
    this.target = target;

    View view;
    target.tvExamTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'tvExamTime'", TextView.class);
    target.tvExamRoom = Utils.findRequiredViewAsType(source, R.id.tv_exam_room, "field 'tvExamRoom'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.tvUnSign = Utils.findRequiredViewAsType(source, R.id.tv_unsign, "field 'tvUnSign'", TextView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_content, "field 'viewfinderView'", ViewfinderView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'surfaceView'", SurfaceView.class);
    target.clStatus = Utils.findRequiredViewAsType(source, R.id.cl_status, "field 'clStatus'", ConstraintLayout.class);
    // Only the view is kept, so that unbind can detach its listener; the activity gets no field
    // for it.
    view = Utils.findRequiredView(source, R.id.tv_signstatus, "method 'onClick'");
    view2131231426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyCaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw.
    this.target = null;

    target.tvExamTime = null;
    target.tvExamRoom = null;
    target.tvSign = null;
    target.tvUnSign = null;
    target.viewfinderView = null;
    target.surfaceView = null;
    target.clStatus = null;

    view2131231426.setOnClickListener(null);
    view2131231426 = null;
  }
}
