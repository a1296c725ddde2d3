/*
 * Fills AdminCheckFragment's two bound view fields from its inflated layout by id and clears them
 * on unbind, which BaseFragment calls from onDestroyView.
 */
package com.calverex.pcheck.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class AdminCheckFragment_ViewBinding implements Unbinder {
  private AdminCheckFragment target;

  public AdminCheckFragment_ViewBinding(AdminCheckFragment target, View source) {
    this.target = target;

    // The lookup throws when the id is absent from the layout or its view has another type, naming
    // the field.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AdminCheckFragment target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
