/*
 * Lists the students of the stored exam session and room in a three-column grid, loaded page by
 * page through SignInfoPresenter, with pull-to-refresh and a search by student number. Paging
 * state is held in page, total, isLoading and mList. initData asks for the first page, the scroll
 * listener asks for the next one while mList has fewer than total rows, and getSignInfoListBack
 * appends each page. Tapping an item's child view opens a bottom popup for that student; its
 * action requests the student's info, and getOutlawStuInfoBack opens StudentInfoActivity.
 */
package com.calverex.pcheck.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.EndlessRecyclerOnScrollListener;
import com.calverex.pcheck.adapter.LoadMoreWrapper;
import com.calverex.pcheck.adapter.StudentOutlawSelectAdapter;
import com.calverex.pcheck.model.response.SignInfoRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.presenter.SignInfoPresenter;
import com.calverex.pcheck.presenter.contract.SignInfoContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.pcheck.widget.PopupWindowStudentOutlaw;
import com.calverex.util.ButtonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生 违规考务 考号校验页面  - 用于搜索/列表
 */

public class StudentOutlawSelectActivity1 extends BaseActivity<SignInfoPresenter> implements SignInfoContract.View {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_exam_room)
    TextView tvExamRoom;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    private boolean isLoading;
    /**
     * signStatus is always empty and is passed unchanged to every list request and to each
     * adapter.
     */
    private final String signStatus = "";
    private int page = 1;
    /**
     * Every request uses a page size of 30; page starts at 1 and goes back to 1 on refresh and on
     * search.
     */
    private static int pageSize = 30;
    private StudentOutlawSelectAdapter adapter;
    int total;
    private List<SignInfoRes.Records> mList;
    private LoadMoreWrapper loadMoreWrapper;
    private PopupWindowStudentOutlaw popupWindowStudentOutlaw;

    @Override
    public SignInfoPresenter initPresenter() {
        return new SignInfoPresenter(this);
    }

    @Override
    protected void initData() {
        //  获取列表数据
        mList = new ArrayList<>();
        mPresenter.getSignInfoList(signStatus, page, pageSize);
        popupWindowStudentOutlaw = new PopupWindowStudentOutlaw(this);
    }

    @Override
    protected void initTitleBar() {
        TitleBarUtil titleBarUtil = new TitleBarUtil(findViewById(android.R.id.content).getRootView());
        titleBarUtil
                .setTitleText(getResources().getString(R.string.outlaw_check))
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
        tvTime.setText("场次：" + (String) MMKVUtil.get(MMKVUtil.ExamTime, ""));
        tvExamRoom.setText("考场号：" + (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomList, ""));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer switches to loading before the check, and the else branch replaces it
                // with the end state once all total rows are in mList. For example, with total 75
                // and 60 rows loaded, page goes to 3; once 75 are loaded, the next scroll shows
                // the end footer.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                if (mList.size() < total) {
                    // isLoading blocks more page requests until a callback clears it, so page
                    // moves forward only once for each pending request.
                    if (!isLoading) {
                        isLoading = true;
                        page++;
                        mPresenter.getSignInfoList(signStatus, page, pageSize);
                    }
                } else {
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_END);
                }
            }
        });
    }

    public void refresh() {
        // Clearing mList and nulling adapter makes the next list callback treat its rows as a
        // first load and build a new adapter and wrapper.
        mList.clear();
        adapter = null;
        page = 1;
        mPresenter.getSignInfoList(signStatus, page, pageSize);
        // The wrapper is null until the first list result; once it exists, the spinner is stopped
        // after one second whether or not the reply has arrived.
        if (loadMoreWrapper != null) {
            loadMoreWrapper.notifyDataSetChanged();
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 1000);
        }
    }

    @OnClick({R.id.tv_search})
    protected void onClick(View view) {
        if (view.getId() == R.id.tv_search) {
            if (ButtonUtil.isFastClick(view))
                return;
            String stuNo = etSearch.getText().toString();
            if (TextUtils.isEmpty(stuNo)) {
                CommonDialogUtils.showTipDialogNoCancel(this, "请输入考生号", "", null);
                return;
            }
            // Same reset as refresh, so a later list callback starts a fresh adapter; the search
            // reply itself comes back through getSignInfoSingleBack.
            mList.clear();
            adapter = null;
            page = 1;
            mPresenter.getSignInfoSingle(signStatus, page, pageSize, stuNo);
            hideInputMethod(tvSearch);
        }
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_outlawstu_list;
    }

    @Override
    public void getSignInfoListBack(ArrayList<SignInfoRes.Records> list, int total) {
        // A null list changes nothing, not even isLoading.
        if (list != null) {
            this.total = total;
            // An empty mList means a first load, when the wrapper may not exist yet, so the
            // wrapper is notified only for later pages.
            if (mList.size() == 0)//  第一次装载
                mList.addAll(list);
            else {
                mList.addAll(list);
                loadMoreWrapper.notifyDataSetChanged();
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            }
            // adapter is null after initData, refresh and search, so only then are the adapter,
            // its load-more wrapper and the item click listener built; otherwise the existing
            // adapter just gets the grown list.
            if (adapter == null) {
                adapter = new StudentOutlawSelectAdapter(mContext, R.layout.item_student_signinfo, signStatus, mList);
                loadMoreWrapper = new LoadMoreWrapper(adapter);
                recyclerView.setAdapter(loadMoreWrapper);
                // A total of 0 shows the empty footer instead of a loading one.
                if (total == 0)
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_EMPTY);
                //  添加item中的button监听
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                        // While the popup is open, more taps are ignored rather than replacing its
                        // student.
                        if (!popupWindowStudentOutlaw.isShowing()) {
                            // The record is taken from mList at the tapped position, and the
                            // popup's action sends that record's student number to
                            // getOutlawStuInfo.
                            SignInfoRes.Records records = mList.get(position);
                            //  把考生信息设置到popupwindow
                            popupWindowStudentOutlaw.setRecords(records, new PopupWindowStudentOutlaw.popupWindowListener() {
                                @Override
                                public void onOutlaw() {
                                    mPresenter.getOutlawStuInfo(records.getStudentNo());
                                }
                            });
                            popupWindowStudentOutlaw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
            } else {
                adapter.setNewData(mList);
            }
            isLoading = false;
        }
    }

    @Override
    public void getSignInfoSingleBack(ArrayList<SignInfoRes.Records> recordList) {
        // Search results are set on the plain adapter without the load-more wrapper, and the total
        // becomes their count, so scrolling to the end does not page the full list into them.
        mList.addAll(recordList);
        total = mList.size();
        adapter = new StudentOutlawSelectAdapter(mContext, R.layout.item_student_signinfo, signStatus, mList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                if (!popupWindowStudentOutlaw.isShowing()) {
                    SignInfoRes.Records records = mList.get(position);
                    //  把考生信息设置到popupwindow
                    popupWindowStudentOutlaw.setRecords(records, new PopupWindowStudentOutlaw.popupWindowListener() {
                        @Override
                        public void onOutlaw() {
                            mPresenter.getOutlawStuInfo(records.getStudentNo());
                        }
                    });
                    popupWindowStudentOutlaw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        // Setting the plain adapter takes the wrapper off the RecyclerView; a later refresh
        // rebuilds the wrapper through getSignInfoListBack.
        recyclerView.setAdapter(adapter);
        isLoading = false;
    }

    @Override
    public void getOutlawStuInfoBack(StudentInfoRes.Data data) {
        // Same hand-off as the single-student lookup screen: StudentInfoActivity receives the data
        // under StuInfo and the value 1 under StuInfoFrom.
        if (data != null) {
            Intent intent = new Intent(mContext, StudentInfoActivity.class);
            intent.putExtra(MMKVUtil.StuInfo, data);
            intent.putExtra(MMKVUtil.StuInfoFrom, 1);
            startActivity(intent);
        }
    }
}
