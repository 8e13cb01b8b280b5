/*
 * Paints the page dots for a looping ViewPager. draw takes the adapter's count and current item,
 * maps them to real pages, and places the dots in the pager's visible area.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one dot per page along the bottom of a looping ViewPager, the current page's dot opaque.
 * The pager's adapter holds a copy of the last page first and of the first page last, so with 3
 * or more pages those two copies get no dot of their own.
 */
public class IndicatorDrawer {

    private final ViewPager pager;
    private final float radius;
    private final float spacing;
    private final float bottomMargin;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorDrawer(Context context, ViewPager pager, AttributeSet attrs) {
        this.pager = pager;
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 10 * density;
        bottomMargin = 8 * density;
        selectedPaint.setColor(Color.WHITE);
        normalPaint.setColor(0x80FFFFFF);
    }

    /**
     * @param count   the adapter's page count, copies included
     * @param current the pager's current item
     */
    public void draw(Canvas canvas, int count, int current) {
        int pages = count;
        int selected = current;
        if (count >= 3) {
            pages = count - 2;
            // Adapter item 1 is the first real page. With 3 real pages (count 5), item 0, the copy
            // of the last page, gives ((-1 % 3) + 3) % 3 = 2, and item 4, the copy of the first,
            // gives 0. The extra + pages keeps Java's negative remainder in range.
            selected = ((current - 1) % pages + pages) % pages;
        }
        // A single page, or none, shows no dots.
        if (pages <= 1) {
            return;
        }
        // The canvas scrolls with the pager's content, so the dots are placed in the visible part.
        float width = (pages - 1) * spacing;
        // The dot centres span (pages - 1) * spacing and are centred across the pager's width.
        float startX = pager.getScrollX() + (pager.getWidth() - width) / 2f;
        float y = pager.getHeight() - bottomMargin - radius;
        for (int i = 0; i < pages; i++) {
            canvas.drawCircle(startX + i * spacing, y, radius, i == selected ? selectedPaint : normalPaint);
        }
    }
}
