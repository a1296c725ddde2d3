/*
 * Looks up the three MySpinner fields and the liveness switch of a SettingActivity, and routes
 * clicks on the save view to its onClick through a debouncing listener. unbind clears them all and
 * throws if called twice.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.mywidget.MySpinner;
import com.calverex.pcheck.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View view2131231417;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Binds against the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.spIp = Utils.findRequiredViewAsType(source, R.id.sp_ip, "field 'spIp'", MySpinner.class);
    target.spOneSimilar = Utils.findRequiredViewAsType(source, R.id.sp_onesimilar, "field 'spOneSimilar'", MySpinner.class);
    target.spMoreSimilar = Utils.findRequiredViewAsType(source, R.id.sp_moresimilar, "field 'spMoreSimilar'", MySpinner.class);
    target.swLive = Utils.findRequiredViewAsType(source, R.id.sw_live, "field 'swLive'", Switch.class);
    // Only the save view is kept, so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view2131231417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Target is cleared first, which makes any repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spIp = null;
    target.spOneSimilar = null;
    target.spMoreSimilar = null;
    target.swLive = null;

    view2131231417.setOnClickListener(null);
    view2131231417 = null;
  }
}
