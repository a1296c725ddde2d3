/*
 * Reserves a fixed-height strip below each row and fills it with one colour.
 */
package com.calverex.mywidget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of the given height (px) and colour under every row of a vertical list.
 */
public class GreyItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final Paint paint = new Paint();

    public GreyItemDecoration(int dividerHeight, int color) {
        this.dividerHeight = dividerHeight;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // dividerHeight pixels go below every item, the last included, so the space exists for
        // onDraw to fill.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Uses the child's current bottom and spans the list's width minus its horizontal
            // padding; only attached children get a divider.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
