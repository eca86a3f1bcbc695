/*
 * Reserves gaps between RecyclerView items and paints them in one solid color, with getItemOffsets
 * sizing each gap and onDraw filling it beneath the items. The constructor used decides two flags:
 * row space adds custom top and bottom edges to the first and last row, and column space adds
 * custom outer left and right margins to the first and last column. getItemOffsets uses the flags
 * to pick one of four offset formulas, and the drawing code uses them to decide whether to add
 * edge strips. Both entry points send grid and staggered managers down the grid path and plain
 * linear managers down the linear path; any other manager gets no offsets and no drawing.
 */
package com.dalralor.sleepwell.widget.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

public class CommonDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Solid-color drawable that every strip is painted with; its bounds are reset before each
     * draw.
     */
    private final Drawable mDividerDrawable;
    /**
     * Gap in pixels between neighboring items; the drawing code sizes every strip by this value
     * alone.
     */
    private final int mSpace;//基础间隔
    /**
     * Extra offset above first-row items, applied only when isNeedRowSpace is set.
     */
    private int mTopSpace;//上间隔
    /**
     * Offset below last-row items, replacing mSpace there; applied only when isNeedRowSpace is
     * set.
     */
    private int mBottomSpace;//下间隔
    /**
     * Outer margin given to the first column's left side and the last column's right side; it also
     * reduces itemWidth in gridItemOffsets.
     */
    private int mColumnSpace;//左、右间隔
    /**
     * Only the constructors assign the two flags, so they stay fixed for the life of the
     * decoration.
     */
    private boolean isNeedRowSpace;//是否需要上下间隔
    private boolean isNeedColumnSpace;//是否需要左右间隔

    /**
     * Plain spacing: both flags stay false, so grids get mSpace between items and no outer edges.
     * Color.parseColor throws IllegalArgumentException if color cannot be parsed, and all four
     * constructors share this rule.
     */
    public CommonDividerDecoration(Context context, int space, String color) {
        this.mSpace = space;
        mDividerDrawable = new ColorDrawable(Color.parseColor(color));
    }


    /**
     * Turns on row space only: mTopSpace and mBottomSpace frame the first and last rows.
     */
    public CommonDividerDecoration(Context context, int space, int topSpace, int bottomSpace, String color) {
        this.mSpace = space;
        this.mTopSpace = topSpace;
        this.mBottomSpace = bottomSpace;
        mDividerDrawable = new ColorDrawable(Color.parseColor(color));
        isNeedRowSpace = true;
    }

    /**
     * Turns on column space only: mColumnSpace becomes the outer margin of the first and last
     * columns.
     */
    public CommonDividerDecoration(Context context, int space, int columnSpace, String color) {
        this.mSpace = space;
        this.mColumnSpace = columnSpace;
        mDividerDrawable = new ColorDrawable(Color.parseColor(color));
        isNeedColumnSpace = true;
    }

    /**
     * Turns on both flags, so grids get all four outer edges as well as mSpace between rows.
     */
    public CommonDividerDecoration(Context context, int space, int topSpace, int bottomSpace, int columnSpace, String color) {
        this.mSpace = space;
        this.mTopSpace = topSpace;
        this.mBottomSpace = bottomSpace;
        this.mColumnSpace = columnSpace;
        mDividerDrawable = new ColorDrawable(Color.parseColor(color));
        isNeedRowSpace = true;
        isNeedColumnSpace = true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Adapter position, not visible-child index, so the row and column tests below agree with
        // the data set even while scrolled.
        int position = parent.getChildAdapterPosition(view);
        // 相应的，设置分割线的大小
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested before the linear
        // branch or grids would take the linear path.
        if (layoutManager instanceof GridLayoutManager) {
            // 宫格布局
            gridItemOffsets(outRect, view, parent, position, ((GridLayoutManager) layoutManager).getSpanCount());
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流布局
            gridItemOffsets(outRect, view, parent, position, ((StaggeredGridLayoutManager) layoutManager).getSpanCount());
        } else if (layoutManager instanceof LinearLayoutManager) {
            linearItemOffsets(outRect, parent, position, layoutManager);
        }
    }



    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Same dispatch order as getItemOffsets, so the drawn strips follow the same layout branch
        // as the reserved space.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // 宫格布局
            gridDivider(c, parent);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流布局
            gridDivider(c, parent);
        } else if (layoutManager instanceof LinearLayoutManager) {
            linearDivider(c, parent, (LinearLayoutManager) layoutManager);
        }
    }


    /**
     * Only one side of each item gets a gap, and the last adapter item gets none; with spanCount
     * 1, isLastRow reduces to pos == itemCount - 1.
     */
    private void linearItemOffsets(Rect outRect, RecyclerView parent, int position, RecyclerView.LayoutManager layoutManager) {
        if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // 水平布局
            if (!isLastRow(parent, position, 1)) {
                // 当前不是最后一列
                outRect.set(0, 0, mSpace, 0);
            }
        } else {
            // 垂直布局
            if (!isLastRow(parent, position, 1)) {
                // 当前不是最后一行
                outRect.set(0, 0, 0, mSpace);
            }
        }
    }

    private void gridItemOffsets(Rect outRect, View view, RecyclerView parent, int position, int spanCount) {
        // In a grid the column comes from the position alone, so every item counts as one span
        // wide. A staggered grid puts each item in whichever span is shortest, so there the column
        // is the span the item was given. spanCount must be nonzero.
        int column = parent.getLayoutManager() instanceof StaggeredGridLayoutManager
                ? ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex()
                : position % spanCount; // 计算这个child 处于第几列

        // Each column's share of the full width, for example 1000 / 3 = 333.33 px.
        float columnWidth = (float) parent.getWidth() / spanCount;//计算每一列的宽度
        // Width each item keeps once the inner gaps and two outer margins are shared out evenly:
        // width 1000, 3 spans, mSpace 20, mColumnSpace 30 gives (1000 - 40 - 60) / 3 = 300.
        float itemWidth = (parent.getWidth() - mSpace * (spanCount - 1) - mColumnSpace * 2) / ((float) spanCount);

        if (isNeedRowSpace && isNeedColumnSpace) {//同时需要上下、左右间隔
            // Continuing the example, the first column gets left 30 and right (int)(333.33 - 30 -
            // 300) = 3, the last column gets left 3 and right 30, and a middle column gets
            // (int)33.33 / 2 = 16 on each side, so inner gaps come to 19 or 20 after truncation.
            // With one span the lone column takes the first branch and gets mColumnSpace on both
            // sides.
            if (isFirstColumn(parent, column, spanCount)) {//设置第一列的左右边距
                outRect.left = mColumnSpace;
                outRect.right = (int) (columnWidth - outRect.left - itemWidth);
            } else if (isLastColumn(parent, column, spanCount)) {
                outRect.left = (int) (columnWidth - mColumnSpace - itemWidth);
                outRect.right = mColumnSpace;
            } else {
                // The cast applies before the halving, so the division by 2 is integer division.
                outRect.left = (int) (columnWidth - itemWidth) / 2;
                outRect.right = outRect.left;
            }
            // Every row gets mSpace below it; the last row's value is then replaced, so these
            // assignments must keep this order.
            outRect.bottom = mSpace;//每个item的底边距（底边距=行距）

            if (isFirstRow(position, spanCount)) {
                outRect.top = mTopSpace;
            }

            if (isLastRow(parent, position, spanCount)) {
                outRect.bottom = mBottomSpace;
            }
        } else if (isNeedRowSpace && !isNeedColumnSpace) {//要上下间隔，不需要左右间隔
            // Splits mSpace so each item gives up the same total width while adjacent sides still
            // add up to mSpace: with 3 spans and mSpace 30, columns get (0,20), (10,10) and
            // (20,0).
            outRect.left = column * mSpace / spanCount;
            outRect.right = mSpace - (column + 1) * mSpace / spanCount;
            outRect.bottom = mSpace;//每个item的底边距（底边距=行距）
            if (isFirstRow(position, spanCount)) {
                outRect.top = mTopSpace;
            }
            if (isLastRow(parent, position, spanCount)) {
                outRect.bottom = mBottomSpace;
            }
        } else if (!isNeedRowSpace && isNeedColumnSpace) {//不需要上下间隔，需要左右间隔
            if (isFirstColumn(parent, column, spanCount)) {//设置第一列的左右边距
                outRect.left = mColumnSpace;
                outRect.right = (int) (columnWidth - outRect.left - itemWidth);
            } else if (isLastColumn(parent, column, spanCount)) {
                outRect.left = (int) (columnWidth - mColumnSpace - itemWidth);
                outRect.right = mColumnSpace;
            } else {
                outRect.left = (int) (columnWidth - itemWidth) / 2;
                outRect.right = outRect.left;
            }
            // Here row gaps are placed above items rather than below, so no gap appears above the
            // first row or below the last.
            if (!isFirstRow(position, spanCount)) {
                outRect.top = mSpace;
            }
        } else {//不需要上下间隔，不需要左右间隔
            outRect.left = column * mSpace / spanCount;
            outRect.right = mSpace - (column + 1) * mSpace / spanCount;
            if (!isFirstRow(position, spanCount)) {
                outRect.top = mSpace;
            }
        }
    }


    /**
     * When both flags are set a strip is drawn after every visible child, matching nothing in the
     * offsets for the last item; otherwise the last visible child is skipped. With no children the
     * count becomes -1 and the loop does nothing.
     */
    private void linearDivider(Canvas c, RecyclerView parent, LinearLayoutManager layoutManager) {
        if (isNeedRowSpace && isNeedColumnSpace) {
            int startX;
            int stopX;
            int startY;
            int stopY;
            int childItemCount;
            childItemCount = parent.getChildCount();
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // 水平布局
                startX = parent.getPaddingTop();
                stopX = parent.getHeight() - parent.getPaddingBottom();

                for (int i = 0; i < childItemCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The strip starts at the child's outer right edge and is mSpace wide,
                    // matching the right offset set by linearItemOffsets.
                    startY = params.rightMargin + child.getRight();
                    stopY = startY + mSpace;
                    mDividerDrawable.setBounds(startY, startX, stopY, stopX);
                    mDividerDrawable.draw(c);
                }
            } else {
                // 垂直布局
                startX = parent.getPaddingLeft();
                stopX = parent.getWidth() - parent.getPaddingRight();

                for (int j = 0; j < childItemCount; j++) {
                    View child = parent.getChildAt(j);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Vertical lists place the strip just below the child's bottom margin,
                    // matching the bottom offset.
                    startY = params.bottomMargin + child.getBottom();
                    stopY = startY + mSpace;
                    mDividerDrawable.setBounds(startX, startY, stopX, stopY);
                    mDividerDrawable.draw(c);
                }
            }
        } else {
            int startX;
            int stopX;
            int startY;
            int stopY;
            int childItemCount;
            childItemCount = parent.getChildCount() - 1;
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // 水平布局
                startX = parent.getPaddingTop();
                stopX = parent.getHeight() - parent.getPaddingBottom();

                for (int i = 0; i < childItemCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    startY = params.rightMargin + child.getRight();
                    stopY = startY + mSpace;
                    mDividerDrawable.setBounds(startY, startX, stopY, stopX);
                    mDividerDrawable.draw(c);
                }
            } else {
                // 垂直布局
                startX = parent.getPaddingLeft();
                stopX = parent.getWidth() - parent.getPaddingRight();

                for (int j = 0; j < childItemCount; j++) {
                    View child = parent.getChildAt(j);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    startY = params.bottomMargin + child.getBottom();
                    stopY = startY + mSpace;
                    mDividerDrawable.setBounds(startX, startY, stopX, stopY);
                    mDividerDrawable.draw(c);
                }
            }
        }
    }

    private void gridDivider(Canvas c, RecyclerView parent) {
        // Horizontal strips are painted first, and the vertical strips are then drawn over any
        // corners the two share.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }


    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Loops over visible children, so the index i is a child index, not an adapter position.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int top = child.getBottom() + params.bottomMargin;
            // The strip runs mSpace past the right margin to cover the crossing with the vertical
            // gap on that side.
            final int right = child.getRight() + params.rightMargin + mSpace;
            final int bottom = top + mSpace;
            mDividerDrawable.setBounds(left, top, right, bottom);
            mDividerDrawable.draw(c);

            if (isNeedRowSpace || isNeedColumnSpace) {
                // The first-row test uses the child index, so while scrolled it marks whichever
                // children are drawn first. The top strip is mSpace high even when the top offset
                // is mTopSpace.
                if (isFirstRow(i, getSpancount(parent))) {
                    final int top1 = child.getTop() - mSpace;
                    final int bottom1 = child.getTop();
                    mDividerDrawable.setBounds(left, top1, right, bottom1);
                    mDividerDrawable.draw(c);
                }
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // For each child, paints the gap on its right and, when either flag is set, the gap on its
        // left as well.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mSpace;
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            mDividerDrawable.setBounds(left, top, right, bottom);
            mDividerDrawable.draw(c);

            if (isNeedRowSpace || isNeedColumnSpace) {
                // The left strip reaches mSpace below the child so it meets the horizontal strip
                // painted under that row.
                final int left1 = child.getLeft() - mSpace;
                final int right1 = left1 + mSpace;
                final int bottom1 = child.getBottom() + params.bottomMargin + mSpace;
                if (isFirstColumn(parent, i, getSpancount(parent))) {
                    final int top1 = child.getTop() - params.topMargin;
                    // Only the first visible child also extends mSpace upward, to join the strip
                    // drawn above the first row.
                    if (i == 0) {
                        final int top2 = child.getTop() - params.topMargin - mSpace;
                        mDividerDrawable.setBounds(left1, top2, right1, bottom1);
                        mDividerDrawable.draw(c);
                    } else {
                        mDividerDrawable.setBounds(left1, top1, right1, bottom1);
                        mDividerDrawable.draw(c);
                    }

                } else {
                    // Same rectangle as the first-column case without i == 0; both paths draw the
                    // left strip from the child's top margin down.
                    final int top2 = child.getTop() - params.topMargin;
                    mDividerDrawable.setBounds(left1, top2, right1, bottom1);
                    mDividerDrawable.draw(c);
                }
            }

        }
    }

    /**
     * Falls back to 1 for any other manager, so the callers' modulo and division never see zero
     * from here.
     */
    private int getSpancount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        //通过layoutManager知道当前的列数
        //1.判断当前的layoutManager
        if (layoutManager instanceof GridLayoutManager) {
            //2.强转
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            //3.返回列数
            return gridLayoutManager.getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager stagGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            return stagGridLayoutManager.getSpanCount();
        }
        return 1;
    }


    //判断是不是最后一行:先拿到item的总条数，在判断最后一行几个元素，用当前的item位置➕1和GridLayoutManager一行的元素个数进行比较!
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount) {
        // Item count comes from the adapter, so it covers every item, not only the visible ones.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int childCount = parent.getAdapter().getItemCount();
        if (layoutManager instanceof GridLayoutManager) {
            // Row count is the ceiling of itemCount / spanCount: 7 items in 3 spans gives 3 rows,
            // so position 6 (6 / 3 + 1 = 3) is last and position 5 is not.
            if ((childCount % spanCount) == 0) {//没余数 除数是当前行
                childCount = childCount / spanCount;
            } else {//有余数 除数➕1是当前行
                childCount = childCount / spanCount + 1;
            }
            //pos+1 比较
            return childCount == (pos / spanCount) + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            //如果是瀑布流
            if ((childCount % spanCount) == 0) {//没余数 除数是当前行
                childCount = childCount / spanCount;
            } else {//有余数 除数➕1是当前行
                childCount = childCount / spanCount + 1;
            }
            //pos+1 比较
            return childCount == (pos / spanCount) + 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            // 如果是线性布局
            return pos == childCount - 1;
        }
        // Managers of any other type are never treated as being in the last row.
        return false;
    }


    /**
     * 判断当前位置是不是第一行
     *
     * @param pos       索引位置
     * @param spanCount 列数
     * @return true:是第一行false：不是第一行
     */
    private boolean isFirstRow(int pos, int spanCount) {
        // Integer division makes positions 0 to spanCount - 1 the first row; spanCount must be
        // nonzero.
        return pos / spanCount == 0;
    }

    /**
     * 判断当前位置是不是第一列
     *
     * @param parent    RecyclerView
     * @param pos       item的位置
     * @param spanCount 列数
     * @return true:是第一列false：不是第一列
     */
    private boolean isFirstColumn(RecyclerView parent, int pos, int spanCount) {
        // Only grid managers can have a first column. Staggered grids count only when their
        // orientation is VERTICAL. Every other case returns false.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // With one span every position is a first column, and isLastColumn also returns true for
        // it, so callers that test first column before last column send it to the first-column
        // branch.
        if (layoutManager instanceof GridLayoutManager) {
            if (pos % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if (pos % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前item是否是最后一列
     *
     * @param parent    RecyclerView
     * @param pos       item的位置
     * @param spanCount 列数
     * @return true:是false:不是
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount) {
        // Mirrors isFirstColumn: with 3 spans positions 2, 5 and 8 are last columns, and
        // horizontal staggered grids and non-grid managers always return false.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Converts density-independent pixels to pixels using the display metrics and truncates toward
     * zero, so 3 dp at density 2.75 gives 8 px.
     */
    private static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
