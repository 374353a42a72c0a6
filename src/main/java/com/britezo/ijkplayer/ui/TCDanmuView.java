/*
 * Draws bullet comments that scroll across a fixed set of rows. Items are spread over the rows in
 * turn as they are added. onDraw moves every item left a little each frame, removes those that
 * have left the view, and requests another frame while any remain. While hidden, nothing moves and
 * no frames are requested. After release the view draws nothing, because mReleased is never set
 * back.
 */
package com.britezo.ijkplayer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** The bullet-comment layer: text items scroll right to left on a few rows. */
public class TCDanmuView extends View {
    private static final int ROWS = 4;

    /**
     * Width is measured once, at add time, with the item's own text size.
     */
    private static class Item {
        String text;
        int color;
        boolean own;
        float size;
        float width;
        int row;
        // NaN until the item is first drawn, then it starts at the right edge of its row.
        float x = Float.NaN;
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Item> mItems = new ArrayList<>();
    private final float mDensity;
    private List<HashMap<String, String>> mLoop;
    /**
     * Round-robin row index, always 0 to ROWS - 1.
     */
    private int mNextRow = 0;
    private boolean mShow = true;
    private boolean mReleased = false;

    public TCDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    /** Adds one item; color is like "#FFFFFF", textSize in sp, own marks the user's own item (framed). */
    public void addDanmaku(String text, String color, boolean own, float textSize) {
        Item item = new Item();
        item.text = text;
        item.color = UZCoreUtil.parseColor(color);
        item.own = own;
        item.size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        // The paint is shared, so the item's size must be set before measuring or the width would
        // use the previous item's size.
        mPaint.setTextSize(item.size);
        item.width = mPaint.measureText(text);
        item.row = mNextRow;
        // With four rows the fifth item added goes back to row 0.
        mNextRow = (mNextRow + 1) % ROWS;
        mItems.add(item);
        invalidate();
    }

    /** Adds the items (keys "text", "color", "textSize"); isLoop sends them again once all have scrolled off. */
    public void sendDanmu(boolean isCleanCache, boolean isLoop, List<HashMap<String, String>> items) {
        if (isCleanCache) {
            mItems.clear();
            mLoop = null;
        }
        // Without isLoop, a loop list set earlier stays in force unless isCleanCache also clears
        // it.
        if (isLoop) {
            mLoop = items;
        }
        for (HashMap<String, String> map : items) {
            // A missing or non-numeric "textSize" makes Float.parseFloat throw, and items after it
            // in the list are not added.
            addDanmaku(map.get("text"), map.get("color"), false, Float.parseFloat(map.get("textSize")));
        }
    }

    public void toggle(boolean show) {
        mShow = show;
        invalidate();
    }

    public boolean isShowDanmu() {
        return mShow;
    }

    public void release() {
        mReleased = true;
        mItems.clear();
        mLoop = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShow || mReleased) {
            return;
        }
        // Row ends are rebuilt each frame from the items already visited, in list order, starting
        // from 0.
        float[] rowEnds = new float[ROWS];
        float gap = 20 * mDensity;
        Iterator<Item> it = mItems.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            if (Float.isNaN(item.x)) {
                // A new item waits behind the last item on its row. For example, with a view 1080
                // px wide, density 2 (gap 40) and an earlier item at 1000 with width 200, the row
                // end is 1240, so the new item starts at 1240 instead of 1080.
                item.x = Math.max(getWidth(), rowEnds[item.row]);
            } else {
                item.x -= 1.5f * mDensity;
            }
            rowEnds[item.row] = Math.max(rowEnds[item.row], item.x + item.width + gap);
            // An item is dropped only once its right end has passed the left edge.
            if (item.x + item.width < 0) {
                it.remove();
                continue;
            }
            // Rows share the height evenly: a 200 px view puts the baselines at 40, 80, 120 and
            // 160.
            float y = (item.row + 1) * getHeight() / (ROWS + 1f);
            mPaint.setColor(item.color);
            // Reset for every item because the shared paint still holds the last item's size and
            // style.
            mPaint.setTextSize(item.size);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(item.text, item.x, y, mPaint);
            if (item.own) {
                mPaint.setStyle(Paint.Style.STROKE);
                // The frame reaches 4 dp beyond each side of the text and spans roughly from one
                // text size above the baseline to a third below.
                canvas.drawRect(item.x - 4 * mDensity, y - item.size, item.x + item.width + 4 * mDensity,
                        y + item.size / 3, mPaint);
            }
        }
        // Once every item has scrolled off, the loop list is added again, so it repeats until
        // cleared or released.
        if (mItems.isEmpty() && mLoop != null) {
            sendDanmu(false, true, mLoop);
        }
        // The animation stops when the list is empty; addDanmaku's invalidate starts it again.
        if (!mItems.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
