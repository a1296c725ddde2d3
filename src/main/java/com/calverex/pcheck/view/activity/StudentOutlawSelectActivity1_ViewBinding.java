/*
 * Copies the activity's time, exam-room, refresh, list, search-box and search-button views out of
 * a root view into its fields, and routes taps on the search button to the activity's onClick
 * through ButterKnife's debounced listener. Each lookup is required, so a missing id or a view of
 * the wrong type fails at construction rather than leaving a null field. unbind clears every field
 * and the listener, and works only once.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class StudentOutlawSelectActivity1_ViewBinding implements Unbinder {
  private StudentOutlawSelectActivity1 target;

  private View tvSearchView;

  /**
   * Takes the window's decor view as the root, so the content view must already be set, or the
   * required lookups fail.
   */
  public StudentOutlawSelectActivity1_ViewBinding(StudentOutlawSelectActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudentOutlawSelectActivity1_ViewBinding(StudentOutlawSelectActivity1 target,
      View source) {
    this.target = target;

    View view;
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvExamRoom = Utils.findRequiredViewAsType(source, R.id.tv_exam_room, "field 'tvExamRoom'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // This id serves as both a field and a click target, so it is looked up once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onClick'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    // Kept here so unbind can detach the listener after the activity's field has been nulled.
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StudentOutlawSelectActivity1 target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvExamRoom = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.etSearch = null;
    target.tvSearch = null;

    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
