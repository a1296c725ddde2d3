/*
 * Passes every position below the wrapped adapter's count to it and treats the position equal to
 * that count as a footer with its own view type. The footer's progress bar and text follow
 * loadState, which setLoadState changes before rebinding the whole list. When attached to a grid,
 * a span lookup makes the footer fill a whole row while every other item takes one span.
 */
package com.calverex.pcheck.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.pcheck.R;

/**
 * Wraps a list adapter and adds a footer row showing the paging state. The wrapped adapter's rows
 * keep their positions; the footer is always the last row.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int LOADING = 1;//加载中
    public static final int LOADING_COMPLETE = 2;//加载完成
    public static final int LOADING_EMPTY = 3;//暂无数据
    public static final int LOADING_END = 4;//没有更多了

    /**
     * The wrapped adapter must not use Integer.MIN_VALUE as a view type, or its rows would be
     * taken for the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter adapter;
    private int loadState = LOADING_COMPLETE;

    /**
     * No observer is registered on the wrapped adapter, so data changes must be notified on this
     * wrapper.
     */
    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // e.g. with 10 inner items, positions 0 to 9 go to the inner adapter and 10 is the footer.
        return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_load_more_footer, parent, false));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by holder class, not by position.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            footer.pbLoading.setVisibility(loadState == LOADING ? View.VISIBLE : View.GONE);
            // COMPLETE hides both views, LOADING shows both, EMPTY and END show the text alone.
            footer.tvLoading.setVisibility(loadState == LOADING_COMPLETE ? View.GONE : View.VISIBLE);
            switch (loadState) {
                case LOADING:
                    footer.tvLoading.setText("正在加载...");
                    break;
                case LOADING_EMPTY:
                    footer.tvLoading.setText("暂无数据");
                    break;
                case LOADING_END:
                    footer.tvLoading.setText("没有更多了");
                    break;
                // LOADING_COMPLETE keeps the old text, which is hidden anyway.
                default:
                    break;
            }
        } else {
            // Inner positions equal outer ones because the footer comes after them.
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row keeps the footer present even with an empty inner list, so LOADING_EMPTY
        // shows at position 0.
        return adapter.getItemCount() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // In a grid the footer takes the whole row.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Replaces any lookup already set; with span count 3 the footer gets 3 spans
                    // and every other item 1.
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * @param loadState LOADING, LOADING_COMPLETE, LOADING_EMPTY or LOADING_END
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinds every row, not just the footer.
        notifyDataSetChanged();
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;

        FooterViewHolder(View itemView) {
            super(itemView);
            pbLoading = itemView.findViewById(R.id.pb_loading);
            tvLoading = itemView.findViewById(R.id.tv_loading);
        }
    }
}
