package com.tormevex.etool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.tormevex.etool.R;

/**
 * A ListView whose rows slide sideways: a row is wider than the list by getRightViewWidth(), and
 * swiping it to the left reveals that right-hand part. One row is open at a time; a touch elsewhere
 * closes it and marks the touch as cancelled (isCancel) so the caller can ignore the click it makes.
 */
public class SwipeListView extends ListView {

    private final int rightViewWidth;
    private final int touchSlop;
    private View openRow;
    private View touchRow;
    private boolean cancel;
    private boolean swiping;
    private float downX;
    private float downY;
    private int startScroll;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rightViewWidth = getResources().getDimensionPixelSize(R.dimen.swipelistview_right_width);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position, while children are indexed from the
                // first visible one.
                touchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                // A touch on the open row's revealed part goes to that part; any other touch closes it.
                if (openRow != null && !(touchRow == openRow && downX > getWidth() - rightViewWidth)) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                    // Tells the caller to ignore the click this touch would make. Only setCancel
                    // clears the flag.
                    cancel = true;
                }
                // The drag goes on from where the row already sits: 0 when closed, rightViewWidth
                // when open.
                startScroll = touchRow == null ? 0 : touchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                // A swipe starts only past the touch slop and when the move is more horizontal
                // than vertical; otherwise the list scrolls.
                if (!swiping && touchRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // The list and the row stop treating this touch as a tap or a scroll.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    // Sent to super only, so this override's own swipe state is left untouched.
                    super.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    int x = (int) (startScroll + dx);
                    // Clamped so the row never scrolls past its right-hand part, nor right of its
                    // resting position.
                    touchRow.scrollTo(Math.max(0, Math.min(rightViewWidth, x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Snaps to the nearer end: past half of rightViewWidth opens, anything less
                    // closes.
                    boolean open = touchRow.getScrollX() > rightViewWidth / 2;
                    touchRow.scrollTo(open ? rightViewWidth : 0, 0);
                    openRow = open ? touchRow : null;
                    // The swipe ends here; the list has already had its cancel.
                    return true;
                }
                if (openRow != null && touchRow == openRow) {
                    // A tap on the revealed part: it acts, and the row slides back (its view is
                    // reused for another item once the list changes).
                    boolean handled = super.dispatchTouchEvent(ev);
                    openRow.scrollTo(0, 0);
                    openRow = null;
                    return handled;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
