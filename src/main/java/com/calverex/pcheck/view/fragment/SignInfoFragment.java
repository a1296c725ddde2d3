/*
 * Shows a three-column, pull-to-refresh, paged list of sign records for one sign status, and a
 * keyword search within that status. Page loads (first load, refresh, re-show and scroll) go to
 * the presenter's getSignInfoList, whose answer getSignInfoListBack appends to mList. On a fresh
 * list it builds a SignInfoAdapter wrapped in a LoadMoreWrapper. A search goes to
 * getSignInfoSingle, and getSignInfoSingleBack installs an unwrapped adapter with no footer. The
 * methods share mList, page, total, isLoading and adapter, where a null adapter means the next
 * list response starts a fresh list. Tapping an item's child view opens a bottom popup for that
 * record.
 */
package com.calverex.pcheck.view.fragment;

import android.os.Bundle;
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
import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.EndlessRecyclerOnScrollListener;
import com.calverex.pcheck.adapter.LoadMoreWrapper;
import com.calverex.pcheck.adapter.SignInfoAdapter;
import com.calverex.pcheck.model.response.SignInfoRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.presenter.SignInfoPresenter;
import com.calverex.pcheck.presenter.contract.SignInfoContract;
import com.calverex.pcheck.util.LiveDataBus;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.view.base.BaseFragment;
import com.calverex.pcheck.widget.PopupWindowSignInfo;
import com.calverex.util.ButtonUtil;

import java.util.ArrayList;
import java.util.List;

public class SignInfoFragment extends BaseFragment<SignInfoPresenter> implements SignInfoContract.View {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    /**
     * Total count from the last list response, compared against mList.size() to decide whether
     * more pages exist. A search sets it to 0, as its results are not paged.
     */
    int total;
    private List<SignInfoRes.Records> mList;
    private static int pageSize = 30;
    private int page = 1;
    private LoadMoreWrapper loadMoreWrapper;
    private SignInfoAdapter adapter;
    private boolean isLoading;
    private PopupWindowSignInfo popupWindowSignInfo;
    private String signStatus;

    @Override
    protected int loadContentXml() {
        return R.layout.fragment_signinfo_list;
    }

    @Override
    public void initBaseView() {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // 设置刷新进度条颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // 设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The footer shows loading before the check. isLoading stops a second page request while
        // one is pending. Example: total 75, pageSize 30. After pages 1 and 2, mList holds 60, and
        // 60 < 75 asks for page 3. After it, 75 is not below 75, so the footer shows the end.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                if (mList.size() < total) {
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


    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // The factory stores "0", "1" or "" here, and that value goes to every request and to each
        // adapter.
        signStatus = bundle.getString(MMKVUtil.SignStatus);
        mList = new ArrayList<>();
        mPresenter.getSignInfoList(signStatus, page, pageSize);
        //签到
        popupWindowSignInfo = new PopupWindowSignInfo(mContext);

    }

    @Override
    protected void initTitleBar(View view) {

    }

    @Override
    public SignInfoPresenter initPresenter() {
        return new SignInfoPresenter(getActivity());
    }

    @OnClick({R.id.tv_search})
    protected void onClick(View v) {
        // Clicks that ButtonUtil.isFastClick flags are ignored.
        if (!ButtonUtil.isFastClick(v)) {
            switch (v.getId()) {
                case R.id.tv_search:
                    String keyword = etSearch.getText().toString();

                    mList.clear();
                    // The list on screen is told at once, so a scroll before the answer binds no
                    // cleared row.
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    // With adapter null and total 0, onLoadMore finds mList.size() < 0 false and
                    // asks for no further page. A later list response rebuilds the adapter and the
                    // wrapper.
                    adapter = null;
                    page = 1;
                    total = 0;
                    mPresenter.getSignInfoSingle(signStatus, page, pageSize, keyword);

                    hideInputMethod(tvSearch);
                    break;
            }
        }
    }

    /**
     * getFragment replaces the arguments on a reused fragment, so on being shown again the status
     * is read afresh. The list is then reloaded from page 1, and any search text is cleared.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Bundle bundle = getArguments();
            signStatus = bundle.getString(MMKVUtil.SignStatus);

            mList.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            adapter = null;
            page = 1;
            mPresenter.getSignInfoList(signStatus, page, pageSize);

            etSearch.setText("");
        }
    }

    public void refresh() {
        mList.clear();
        // A null adapter makes the answer build a new adapter and wrapper instead of appending to
        // the old ones.
        adapter = null;
        page = 1;
        mPresenter.getSignInfoList(signStatus, page, pageSize);
        // The list on screen (the load-more wrapper, or a search's adapter) is told of the cleared
        // rows; there is none before the first response. The spinner is hidden after one second
        // whether or not the reload has returned, also before any list response.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    @Override
    public void getSignInfoListBack(ArrayList<SignInfoRes.Records> list, int total) {
        // A null list leaves the fields untouched, except after a next-page request (below).
        if (list != null) {
            this.total = total;
            // An empty mList means the answer fills a fresh list. Otherwise it is a next page: the
            // rows are appended and the existing wrapper is told, and its footer leaves the
            // loading state.
            if (mList.size() == 0) {
                mList.addAll(list);
            } else {
                mList.addAll(list);
                loadMoreWrapper.notifyDataSetChanged();
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            }

            // Adapter is null after the first load, a refresh, a re-show or a search, so the
            // adapter and its wrapper are built around the shared mList here.
            if (adapter == null) {
                adapter = new SignInfoAdapter(mContext, R.layout.item_student_signinfo, signStatus, mList);
                loadMoreWrapper = new LoadMoreWrapper(adapter);
                recyclerView.setAdapter(loadMoreWrapper);

                //如果数组为0
                if (total == 0) {
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_EMPTY);
                }

                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // position indexes mList, the list the adapter was built on. A second tap
                        // while the popup is open does nothing.
                        if (!popupWindowSignInfo.isShowing()) {
                            popupWindowSignInfo.setRecords(mList.get(position));
                            popupWindowSignInfo.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
            } else {
                // The adapter already holds mList, so setNewData hands it the same list that now
                // has the appended rows.
                adapter.setNewData(mList);
            }
            isLoading = false;
            // The bus gets "refresh" after each non-null list response, including next pages.
            LiveDataBus.get().with("refresh").postValue("refresh");
        } else if (isLoading) {
            // A failed next page: the footer leaves its loading state and the next scroll asks
            // for the same page again.
            page--;
            isLoading = false;
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    /**
     * The results go into mList, which the search emptied, and are shown through a plain adapter
     * with no LoadMoreWrapper, so the list has no footer.
     */
    @Override
    public void getSignInfoSingleBack(ArrayList<SignInfoRes.Records> list) {
        mList.addAll(list);
        adapter = new SignInfoAdapter(mContext, R.layout.item_student_signinfo, signStatus, mList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!popupWindowSignInfo.isShowing()) {
                    popupWindowSignInfo.setRecords(mList.get(position));
                    popupWindowSignInfo.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        isLoading = false;
    }

    @Override
    public void getOutlawStuInfoBack(StudentInfoRes.Data data) {

    }
}
