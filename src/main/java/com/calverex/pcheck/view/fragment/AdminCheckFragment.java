/*
 * Shows a paged list of sign-in records for one approval status, read from the fragment arguments,
 * and lets an admin allow or refuse one. Page 1 is requested on creation, on pull-to-refresh and
 * each time the fragment is shown again. getAdminCheckListBack appends the rows, builds the
 * adapter and load-more wrapper when none exists and sets the footer state. Scrolling to the end
 * asks for the next page until the list holds total rows. Tapping a row child fetches its detail
 * into a bottom popup, and a confirmed choice there is sent to the presenter and followed by a
 * reload.
 */
package com.calverex.pcheck.view.fragment;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.AdminCheckAdapter;
import com.calverex.pcheck.adapter.EndlessRecyclerOnScrollListener;
import com.calverex.pcheck.adapter.LoadMoreWrapper;
import com.calverex.pcheck.model.response.AdminCheckItemRes;
import com.calverex.pcheck.model.response.AdminCheckRes;
import com.calverex.pcheck.presenter.AdminCheckListPresenter;
import com.calverex.pcheck.presenter.contract.AdminCheckListContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.view.base.BaseFragment;
import com.calverex.pcheck.widget.PopupWindowAdminCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：审核列表
 */
public class AdminCheckFragment extends BaseFragment<AdminCheckListPresenter> implements AdminCheckListContract.View {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Rows asked for per request; page counts from 1.
     */
    private static int pageSize = 10;
    private int page = 1;
    private AdminCheckAdapter adapter;
    /**
     * Row count reported for the whole status, set by each non-null reply and compared with mList
     * size to tell whether more pages remain.
     */
    int total;
    /**
     * True from a next-page request until its reply, so further scroll events ask for no extra
     * page meanwhile.
     */
    private boolean isLoading;
    private LoadMoreWrapper loadMoreWrapper;
    private List<AdminCheckRes.Records> mList;
    private PopupWindowAdminCheck popupWindowAdminCheck;
    private int approveStatus;
    /**
     * Row child last tapped; the detail popup is anchored to it when the reply comes.
     */
    private View itemView;

    @Override
    protected void initTitleBar(View view) {

    }

    @Override
    protected int loadContentXml() {
        return R.layout.fragment_admin_check_list;
    }

    @Override
    public AdminCheckListPresenter initPresenter() {
        return new AdminCheckListPresenter(getActivity());
    }

    @Override
    public void initData() {
        // AdminCheckFragmentFactory puts 0, 1 or -1 under this key for waiting, passed or all.
        approveStatus = getArguments().getInt(MMKVUtil.ApproveStatus);
        mList = new ArrayList<>();
        mPresenter.getAdminCheckList(approveStatus, page, pageSize);
        popupWindowAdminCheck = new PopupWindowAdminCheck(mContext);
    }

    @Override
    public void initBaseView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //设置下拉进度条颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        //重新刷新数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                //显示加载中
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // Example with total 23: after page 1 holds 10 rows, scrolls fetch page 2 (20
                // rows) and page 3 (23 rows), and the next scroll finds 23 not below 23 and shows
                // the end footer.
                if (mList.size() < total) {
                    if (!isLoading) {
                        isLoading = true;
                        page = page + 1;
                        //加载请求数据
                        mPresenter.getAdminCheckList(approveStatus, page, pageSize);

                    }
                } else {
                    //显示加载到底的提示
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_END);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The arguments are read again because the factory puts fresh ones each time it hands
            // out this fragment before showing it.
            approveStatus = getArguments().getInt(MMKVUtil.ApproveStatus);
            mList.clear();
            // The list on screen is told at once, so a scroll before the reply binds no cleared row.
            if (loadMoreWrapper != null) {
                loadMoreWrapper.notifyDataSetChanged();
            }
            // With the adapter dropped, the page-1 reply builds a new adapter and wrapper.
            adapter = null;
            page = 1;
            mPresenter.getAdminCheckList(approveStatus, page, pageSize);
        }
    }

    /**
     * 刷新：清空旧数据后重新请求第一页
     */
    public void refresh() {
        mList.clear();
        adapter = null;
        page = 1;
        //加载请求数据
        mPresenter.getAdminCheckList(approveStatus, page, pageSize);
        if (loadMoreWrapper != null) {
            //刷新加载状态
            loadMoreWrapper.notifyDataSetChanged();
        }
        // The spinner is stopped after a fixed one second, not when the reply arrives, also on the
        // first refresh with no wrapper yet.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void getAdminCheckListBack(ArrayList<AdminCheckRes.Records> records, int total) {
        if (records != null) {
            this.total = total;
            // An empty list means a page-1 reply, whose rows the adapter below takes up; a next
            // page is appended, the existing wrapper is notified and its footer set back to
            // complete.
            if (mList.size() == 0) {
                mList.addAll(records);

            } else {
                mList.addAll(records);
                loadMoreWrapper.notifyDataSetChanged();
                //加载完成
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            }
            if (adapter == null) {
                adapter = new AdminCheckAdapter(mContext, R.layout.item_admin_check, mList);
                loadMoreWrapper = new LoadMoreWrapper(adapter);
                recyclerView.setAdapter(loadMoreWrapper);
                // With total 0 the footer shows the empty state.
                if (total == 0) {
                    //无数据
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_EMPTY);
                }
                // The row is looked up in mList by the clicked position, and its sign-in id is
                // sent for the detail.
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        itemView = view;
                        String signInId = mList.get(position).getSignInId();
                        mPresenter.getAdminCheckItem(signInId);
                    }
                });
            } else {
                // Next-page replies land here, since the page-1 adapter still exists, and it is
                // handed mList again.
                adapter.setNewData(mList);
            }
            isLoading = false;
        } else if (isLoading) {
            // A failed next page: the footer leaves its loading state and the next scroll asks
            // for the same page again.
            page--;
            isLoading = false;
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void getAdminCheckItemBack(AdminCheckItemRes res, String msg) {
        if (res != null) {
            // A detail reply that comes while the popup is open is dropped, so one record shows at
            // a time.
            if (!popupWindowAdminCheck.isShowing()) {
                popupWindowAdminCheck.setAdminCheckItemRes(res, new PopupWindowAdminCheck.popupWindowListener() {
                    @Override
                    public void onRefuse(String signInId) {
                        // The refusal is sent as StudentDetectFail only after the admin confirms;
                        // cancelling sends nothing.
                        CommonDialogUtils.showTipDialogWithCancel(activity, getString(R.string.tips_refuse_confirm),
                                "", "", new CenterTipDialog.OnChoiceClickListener() {
                                    @Override
                                    public void onConfirmBack() {
                                        mPresenter.adminCheckStudent(signInId, MMKVUtil.StudentDetectFail);
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                });
                    }

                    @Override
                    public void onAllow(String signInId) {
                        // The approval is sent as StudentDetectPass only after confirmation, like
                        // refusal.
                        CommonDialogUtils.showTipDialogWithCancel(activity, getString(R.string.tips_allow_confirm),
                                "", "", new CenterTipDialog.OnChoiceClickListener() {
                                    @Override
                                    public void onConfirmBack() {
                                        mPresenter.adminCheckStudent(signInId, MMKVUtil.StudentDetectPass);
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                });
                    }
                });
                popupWindowAdminCheck.showAtLocation(itemView, Gravity.BOTTOM, 0, 0);
            }
        } else {
            // A failed detail request shows the presenter's message in a dialog with no cancel
            // button.
            CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, msg, "", null);
        }
    }

    /**
     * After a decision the list reloads from page 1 and the popup closes before the message shows;
     * both dialog callbacks do nothing.
     */
    @Override
    public void adminCheckStudentResult(String msg) {
        //刷新列表
        refresh();
        //处理一条审核后，马上关闭弹窗
        popupWindowAdminCheck.dismiss();
        CommonDialogUtils.showTipDialogWithCancel((Activity) mContext, msg, "", "", new CenterTipDialog.OnChoiceClickListener() {
            @Override
            public void onConfirmBack() {
            }

            @Override
            public void onCancelBack() {
            }
        });
    }
}
