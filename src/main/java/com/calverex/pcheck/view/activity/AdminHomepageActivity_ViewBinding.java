/*
 * Butter Knife binding for AdminHomepageActivity: it finds the required views in the source view,
 * assigns the activity's five annotated fields, routes clicks on six views to the activity's
 * onClick, and routes switch changes to onCheckChange. Each view that gets a listener is also kept
 * in a private field here, so unbind can detach exactly those listeners after clearing the
 * activity's fields. unbind can run only once per binding.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calverex.pcheck.R;

public class AdminHomepageActivity_ViewBinding implements Unbinder {
  private AdminHomepageActivity target;

  /**
   * Views held here for listener removal; three of them (tv_entercheck, cl_examplan, cl_exam_date)
   * have no field in the activity, so these copies are the only handles unbind has.
   */
  private View etChooseExamPlan;

  private View etChooseExamDate;

  private View tvEnterAuth;

  private View swStay;

  private View tvEntercheck;

  private View clExamplan;

  private View clExamDate;

  @UiThread
  public AdminHomepageActivity_ViewBinding(AdminHomepageActivity target) {
    // Without an explicit source, the lookups run over the whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminHomepageActivity_ViewBinding(final AdminHomepageActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout, so a wrong layout fails at
    // bind time instead of on first use.
    target.tvExamName = Utils.findRequiredViewAsType(source, R.id.tv_exam_name, "field 'tvExamName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_choose_exam_plan, "field 'etChooseExamPlan' and method 'onClick'");
    // castView checks that the found view is an EditText; the same view object is then kept here
    // as well so its listener can be removed later.
    target.etChooseExamPlan = Utils.castView(view, R.id.et_choose_exam_plan, "field 'etChooseExamPlan'", EditText.class);
    etChooseExamPlan = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has moved on, so a
    // burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick switches on the view id, so all six clickable views share this one handler.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_choose_exam_date, "field 'etChooseExamDate' and method 'onClick'");
    target.etChooseExamDate = Utils.castView(view, R.id.et_choose_exam_date, "field 'etChooseExamDate'", EditText.class);
    etChooseExamDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_enterauth, "field 'tvEnterAuth' and method 'onClick'");
    target.tvEnterAuth = Utils.castView(view, R.id.tv_enterauth, "field 'tvEnterAuth'", TextView.class);
    tvEnterAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_stay, "field 'swStay' and method 'onCheckChange'");
    target.swStay = Utils.castView(view, R.id.sw_stay, "field 'swStay'", Switch.class);
    swStay = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    // This id has no activity field, so only the listener is bound and the description names just
    // the method.
    view = Utils.findRequiredView(source, R.id.tv_entercheck, "method 'onClick'");
    tvEntercheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two containers around the plan and date fields send their clicks to the same handler
    // cases as the fields themselves.
    view = Utils.findRequiredView(source, R.id.cl_examplan, "method 'onClick'");
    clExamplan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_exam_date, "method 'onClick'");
    clExamDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminHomepageActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, then each stored view loses its listener and its
    // reference here.
    target.tvExamName = null;
    target.etChooseExamPlan = null;
    target.etChooseExamDate = null;
    target.tvEnterAuth = null;
    target.swStay = null;

    // Listeners are removed through this class's own view copies, because the activity fields were
    // already nulled above.
    etChooseExamPlan.setOnClickListener(null);
    etChooseExamPlan = null;
    etChooseExamDate.setOnClickListener(null);
    etChooseExamDate = null;
    tvEnterAuth.setOnClickListener(null);
    tvEnterAuth = null;
    ((CompoundButton) swStay).setOnCheckedChangeListener(null);
    swStay = null;
    tvEntercheck.setOnClickListener(null);
    tvEntercheck = null;
    clExamplan.setOnClickListener(null);
    clExamplan = null;
    clExamDate.setOnClickListener(null);
    clExamDate = null;
  }
}
