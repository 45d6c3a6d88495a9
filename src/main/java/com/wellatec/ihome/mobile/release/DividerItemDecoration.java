/*
 * Draws a drawable after every visible item of a RecyclerView and reserves matching space for it.
 * getItemOffsets leaves mHeight pixels below each item for a vertical list, or to its right for a
 * horizontal one, and onDraw paints the drawable into that gap. Only LinearLayoutManager.VERTICAL
 * counts as vertical; any other orientation value is laid out horizontally. A new setHeight value
 * changes both the gap and the drawn thickness from the next layout and draw pass.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 分隔線: 以 divider 畫在每個項目之後, 粗細由 setHeight 設定 (px)
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Drawable mDivider;
    private int mHeight;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        mOrientation = orientation;
        mDivider = divider;
        // Keeps the thickness at least 1 px, because a drawable with no intrinsic height (a
        // ColorDrawable reports -1) would otherwise reserve no space.
        mHeight = Math.max(divider.getIntrinsicHeight(), 1);
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The gap is added after every item, including the last one.
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Follows the child's bottom margin and translation so the line moves with
                // animated items; for example, bottom 200 and margin 8 with no translation puts
                // the line from 208 to 208+mHeight.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // The line spans the parent's width inside its left and right padding.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(), left + mHeight, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
