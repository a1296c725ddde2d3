/*
 * Shows the presenter's students in a three-column grid. Tapping a student opens a bottom popup
 * whose enter-commit action submits that student for entry approval, along with applyReason. The
 * tapped student is kept in commitStudent, so the retry path in enterCommitBack resubmits the same
 * student. Each submission and each outcome is appended, with the time, to the user log file.
 * Codes 1 and 205 count as success; any other code offers a retry.
 */
package com.calverex.pcheck.view.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.StudentSeatAdapter;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.presenter.StudentSeatPresenter;
import com.calverex.pcheck.presenter.contract.StudentSeatContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.pcheck.widget.PopupWindowSeat;
import com.calverex.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 选座：列出本数据包的考生，点选考生后用现场照片为其提交入场审批
 */
public class StudentSeatActivity extends BaseActivity<StudentSeatPresenter> implements StudentSeatContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private PopupWindowSeat popupWindowSeat;
    /**
     * 从失败页带来的申请原因，从结果页进入时为空
     */
    private String applyReason;
    /**
     * 正在提交的考生
     */
    private StudentInfoDB commitStudent;

    @Override
    public StudentSeatPresenter initPresenter() {
        return new StudentSeatPresenter();
    }

    @Override
    protected void initData() {
        // getStringExtra yields null when the Intent has no such extra, and that value is passed
        // on unchanged to the presenter.
        applyReason = getIntent().getStringExtra(MMKVUtil.ApplyReason);
        popupWindowSeat = new PopupWindowSeat(mContext);
    }

    @Override
    protected void initTitleBar() {
        new TitleBarUtil(findViewById(android.R.id.content).getRootView())
                .setTitleText(getString(R.string.seat_choose))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void initBaseView() {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The presenter answers through getSeatListBack, which builds the adapter.
        mPresenter.getSeatList();
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_student_seat;
    }

    @Override
    public void getSeatListBack(ArrayList<StudentInfoDB> studentInfoArray) {
        // Each answer creates a new adapter. Its listener indexes into this exact
        // studentInfoArray, so the positions match the list that is shown.
        StudentSeatAdapter adapter = new StudentSeatAdapter(mContext, R.layout.item_student_seat, studentInfoArray);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Taps are ignored while the popup is open, so a second student cannot replace the
                // first one before it is committed or dismissed.
                if (popupWindowSeat.isShowing()) return;
                StudentInfoDB student = studentInfoArray.get(position);
                popupWindowSeat.setInfo(student, new PopupWindowSeat.popupWindowListener() {
                    @Override
                    public void onEnterCommit() {
                        popupWindowSeat.dismiss();
                        // commitStudent must be set before enterCommit, because both enterCommit
                        // and enterCommitBack read it.
                        commitStudent = student;
                        enterCommit();
                    }
                });
                popupWindowSeat.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void enterCommit() {
        showLoadingDialog(mContext, getString(R.string.uploading));
        // The loading dialog opened above is hidden only in enterCommitBack.
        mPresenter.enterCommitUpdateStuLiveImage(commitStudent, applyReason);
        // Each log line starts with an HH:mm:ss time, followed directly by the student number and
        // the action, with no separator.
        FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:" + commitStudent.stuNo + "选座提交入场审批");
    }

    @Override
    public void enterCommitBack(int code, String message) {
        hideLoadingDialog();
        if (code == 1 || code == 205) {
            // An empty server message falls back to the default success text.
            CommonDialogUtils.showTipDialogNoCancel(this, TextUtils.isEmpty(message) ? getString(R.string.screens_seat_commit_success) : message, "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    // 下一位考生
                    jumpToJudge();
                }

                @Override
                public void onCancelBack() {
                }
            });
            FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:" + commitStudent.stuNo + "提交审批成功");
        } else {
            // The retry button calls enterCommit again with the same commitStudent and
            // applyReason. Cancel leaves the screen as it is.
            CommonDialogUtils.showTipDialogWithCancel(this, message, "重试", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    enterCommit();
                }

                @Override
                public void onCancelBack() {
                }
            });
            FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:" + commitStudent.stuNo + "提交审批失败:" + message);
        }
    }
}
