/*
 * Draws a divider drawable between RecyclerView items, above an item when orientation is 1 or left
 * of it when 0. getItemOffsets reserves the drawable's intrinsic height or width before every item
 * but the first, and onDrawOver paints the drawable into that gap after the children are drawn. A
 * null drawable turns both off.
 */
package com.calverex.mywidget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * android 源码移植的 DividerItemDecoration 类
 *  自定义的邻接底部分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

   private Drawable dividerDrawable;

    /**
     * Any value other than 0 or 1 yields no offsets and no drawing.
     */
    private int orientation = 1; //1:竖直方向，0：水平方向

    public DividerItemDecoration (Context context, int resourceId) {
        dividerDrawable = context.getResources().getDrawable( resourceId );
    }
    public DividerItemDecoration(Context context, int resourceId, int orientation) {
        dividerDrawable = context.getResources().getDrawable( resourceId );
        this.orientation = orientation;
    }

    /**
     * Leaves orientation at its vertical default of 1.
     */
    public DividerItemDecoration(Drawable drawable){
        this.dividerDrawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (dividerDrawable == null) {
            return;
        }
        int childPosition = parent.getChildLayoutPosition (view);
        // The first item, and a view with no layout position (-1), get no extra space.
        if (childPosition < 1) {
            return;
        }
        if (orientation == 1) {
            outRect.top = dividerDrawable.getIntrinsicHeight ();
        } else if (orientation == 0) {
            outRect.left = dividerDrawable.getIntrinsicWidth ();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dividerDrawable == null) {
            return;
        }

        if (orientation == 1) {
            int right = parent.getWidth ();
            int childCount = parent.getChildCount ();
            // Each visible child, the first included, gets a divider ending at its top minus its
            // top margin: with top 200, margin 0 and a 2 px drawable, it covers 198 to 200, across
            // to the parent's full width.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt (i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams ();
                int left = parent.getPaddingLeft () + child.getPaddingLeft ();
                int bottom = child.getTop () - params.topMargin;
                int top = bottom - dividerDrawable.getIntrinsicHeight ();

                dividerDrawable.setBounds (left, top, right, bottom);
                dividerDrawable.draw (c);
            }
        } else if (orientation == 0) {
            int childCount = parent.getChildCount ();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt (i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams ();
                int top = parent.getPaddingTop() + child.getPaddingTop ();
                // The span runs from the paddings down to the child's height plus the parent's top
                // padding; with left 300, margin 0 and a 2 px wide drawable, it covers 298 to 300.
                int bottom = child.getHeight() + parent.getPaddingTop();
                int right = child.getLeft() - params.leftMargin;
                int left = right - dividerDrawable.getIntrinsicWidth();
                dividerDrawable.setBounds (left, top, right, bottom);
                dividerDrawable.draw (c);
            }
        }
    }
}
