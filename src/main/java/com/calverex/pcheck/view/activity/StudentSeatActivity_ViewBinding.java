/*
 * Binds StudentSeatActivity's single RecyclerView by id; binding throws if the view is missing or
 * of another type. unbind clears the field and throws if it is called a second time.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class StudentSeatActivity_ViewBinding implements Unbinder {
  private StudentSeatActivity target;

  public StudentSeatActivity_ViewBinding(StudentSeatActivity target) {
    // The window's decor view serves as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public StudentSeatActivity_ViewBinding(StudentSeatActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StudentSeatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
