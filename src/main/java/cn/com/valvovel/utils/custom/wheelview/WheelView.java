/*
 * Draws adapter strings as a vertical wheel around the selected index, fading with distance from
 * the centre band, and changes the selection by drag or tap. While dragging, offset holds the part
 * of a row moved so far; each half row crossed steps currentItem by one and moves offset by
 * itemHeight, so the text stays under the finger. Index changes go through setCurrentItem, which
 * clamps the index and notifies listeners only on a real change. The measured height fits five
 * rows, and the width comes from the adapter's longest item length.
 */
package cn.com.valvovel.utils.custom.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或点击上下的项目来改变当前项，当前项画在中间两条线之间。
 */
public class WheelView extends View {
    /**
     * Number of rows in the measured height. onDraw draws one extra row on each side (currentItem
     * ± 3), so rows sliding in during a drag are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    /**
     * Movement no larger than this still counts as a tap on release.
     */
    private final int touchSlop;

    // 拖动中的偏移，正数表示项目整体下移
    private float offset = 0;
    /**
     * lastY is the previous move position, used for each drag step; downY is the press position,
     * used to tell a tap from a drag.
     */
    private float lastY, downY;
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = dp(40);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(dp(1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A new adapter resets the selection to 0 without notifying listeners, and asks for a new
     * measure because the width depends on item length.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * 设置当前项（超出范围时取最近的一项），变化时通知监听者。
     */
    private void setCurrentItem(int index) {
        // Does nothing with no adapter or no items. Otherwise the index is clamped: with 10 items,
        // 12 becomes 9 and -3 becomes 0.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        // The same index brings no notification or redraw, so listeners see only real changes.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Listeners get the old and then the new index, in the order they were added; a listener
        // added twice is called twice.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
        // Counts each character as one text size wide, plus 32 dp. For example, length 6 with 36
        // px text at density 2 gives 216 + 64 = 280 px, plus padding.
        int width = (int) (maxLength * textPaint.getTextSize()) + dp(32) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize fits the preferred size to the parent's EXACTLY or AT_MOST limits.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines bound the centre row and are drawn even without an adapter.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        // Ascent is negative, so half of ascent + descent is the offset that puts the text's
        // vertical middle on y.
        float textOffset = (textPaint.ascent() + textPaint.descent()) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            String text = adapter.getItem(i);
            if (text == null) {
                continue;
            }
            // Row i sits whole rows above or below the centre, and offset shifts every row
            // together during a drag.
            float y = centerY + (i - currentItem) * itemHeight + offset;
            // 离中间越远越淡
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            textPaint.setAlpha((int) (255 * (1f - distance * 0.8f)));
            canvas.drawText(text, centerX, y - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with nothing to show lets the event go to the parent.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = y;
                downY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                // Dragging down gives a positive step, so offset grows.
                offset += y - lastY;
                lastY = y;
                // 拖过半个项目高度就换一项
                while (offset > itemHeight / 2f && currentItem > 0) {
                    setCurrentItem(currentItem - 1);
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
                    setCurrentItem(currentItem + 1);
                    offset += itemHeight;
                }
                // Clamped to half a row either way, so at either end the list can be pulled only
                // half a row past the last item.
                offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // 点击中间以外的项目时选中它
                    int rows = Math.round((y - getHeight() / 2f) / itemHeight);
                    setCurrentItem(currentItem + rows);
                }
                // Any leftover offset snaps back at once, with no animation.
                offset = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                break;
            default:
                break;
        }
        // Consumes the whole gesture once it has started at ACTION_DOWN.
        return true;
    }
}
