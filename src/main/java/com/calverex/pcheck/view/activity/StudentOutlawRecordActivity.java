/*
 * Shows the violation records returned by StudentOutlawRecordPresenter in a vertical list, or a
 * no-record text when none come back. initData creates the photo popup before it asks for the
 * records. The popup therefore exists by the time getOutlawRecordBack wires item image taps to it.
 * Tapping an item's image loads that URL into the popup and opens it at the bottom of the list.
 */
package com.calverex.pcheck.view.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.OutlawRecordAdapter;
import com.calverex.pcheck.model.response.OutlawRecords;
import com.calverex.pcheck.presenter.StudentOutlawRecordPresenter;
import com.calverex.pcheck.presenter.contract.StudentOutlawRecordContract;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.pcheck.widget.PopupWindowPhoto;

import java.util.List;

/**
 * 学生违规记录
 */

public class StudentOutlawRecordActivity extends BaseActivity<StudentOutlawRecordPresenter> implements StudentOutlawRecordContract.View {
    @BindView(R.id.rv_outlawrecord)
    RecyclerView rvOutLawRecord;
    @BindView(R.id.tv_norecord)
    TextView tvNoRecord;
    private OutlawRecordAdapter adapter;
    PopupWindowPhoto popupWindowPhoto;

    @Override
    public StudentOutlawRecordPresenter initPresenter() {
        return new StudentOutlawRecordPresenter(this);
    }

    @Override
    protected void initData() {
        popupWindowPhoto = new PopupWindowPhoto(mContext);
        // Only the request is sent here; the records arrive through getOutlawRecordBack.
        mPresenter.getOutlawRecord();
    }

    @Override
    protected void initBaseView() {

    }

    @Override
    protected void initTitleBar() {
        TitleBarUtil titleBarUtil = new TitleBarUtil(findViewById(android.R.id.content).getRootView());
        titleBarUtil
                .setTitleText(getString(R.string.outlaw_record))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_student_outlawrecord;
    }

    @Override
    public void getOutlawRecordBack(List<OutlawRecords> list) {
        // An empty result hides the list and shows the empty text; the two views are always
        // switched as a pair, so only one is visible.
        if (list.size() == 0) {
            tvNoRecord.setVisibility(View.VISIBLE);
            rvOutLawRecord.setVisibility(View.GONE);
        } else {
            tvNoRecord.setVisibility(View.GONE);
            rvOutLawRecord.setVisibility(View.VISIBLE);
            // The layout manager and adapter are created anew on each non-empty result, replacing
            // whatever an earlier call set.
            rvOutLawRecord.setLayoutManager(new LinearLayoutManager(StudentOutlawRecordActivity.this));
            adapter = new OutlawRecordAdapter(this, R.layout.item_outlaw_record, list, new OutlawRecordAdapter.showImageListener() {
                @Override
                public void showImage(String imgUrl) {
                    // The URL is updated even while the popup is open, but showAtLocation runs
                    // only when it is closed, so another tap swaps the picture without showing the
                    // window twice.
                    popupWindowPhoto.setUrl(imgUrl,false,null);
                    if (!popupWindowPhoto.isShowing()){
                        popupWindowPhoto.showAtLocation(rvOutLawRecord, Gravity.BOTTOM, 0, 0);
                    }
                }
            });
            rvOutLawRecord.setAdapter(adapter);
        }
    }
}
