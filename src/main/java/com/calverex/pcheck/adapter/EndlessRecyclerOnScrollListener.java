/*
 * onScrolled records the direction of the latest scroll step, and onScrollStateChanged reads that
 * flag once the list goes idle, so the two callbacks share the isSlidingUpward state. Subclasses
 * supply only onLoadMore.
 */
package com.calverex.pcheck.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 上拉加载更多的实现
 *  滚动停止、最后一项完全可见且此前为向上滑动时回调加载更多
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * True when the last onScrolled had a positive dy, meaning the content moved toward its end; a
     * final step with dy 0 clears it.
     */
    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        //判断当前RecyclerView的状态是否滚动停止
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                if (isSlidingUpward) {
                    //加载更多
                    onLoadMore();
                }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Overwritten on every scroll step, so only the last step before the list goes idle
        // counts.
        isSlidingUpward = dy > 0;
    }

    /**
     * 加载更多回调
     */
    public abstract void onLoadMore();
}
