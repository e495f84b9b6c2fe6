/*
 * Hides a title bar on upward drags and shows it again on downward drags by sliding both the title
 * and a content view vertically. Touch events must be forwarded to onTouchEvent. Its gesture
 * listener measures each scroll from the press point and calls flushView, which does nothing until
 * both views are set and setAvaible(true) has been called. showHideTitleBar records the new state,
 * cancels any running animations, and animates translationY of both views from their current
 * position to 0 or to minus the title height.
 */
package com.tormevex.etool.baike;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TitleController {

    private static final String TAG = TitleController.class.getName();
    private GestureDetector gestureDetector = null;
    private View titleContainer = null;
    private View contentView = null;
    /**
     * False until setAvaible(true) is called, so gestures are ignored by default.
     */
    private boolean isAvaible = false;
    /**
     * Starts true and tracks the requested state rather than animation progress, so a second drag
     * in the same direction is ignored.
     */
    private boolean isTitleShowing;
    private static final int MIN_DISTANCE_DEFAULT = 50;
    /**
     * Minimum vertical drag in pixels, fixed at 50; a drag must also exceed the system touch slop.
     */
    private int minDistance;
    private int touchSlop;

    private Animator mAnimatorTitle;
    private Animator mAnimatorContent;

    public TitleController(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minDistance = MIN_DISTANCE_DEFAULT;
        isTitleShowing = true;
    }

    public void onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
    }

    public void setTitleContainer(View titleContainer) {
        this.titleContainer = titleContainer;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setAvaible(boolean isAvaible) {
        this.isAvaible = isAvaible;
    }

    public boolean isTitleShowing() {
        return isTitleShowing;
    }

    /**
     * Returns 0 when no title view has been set.
     */
    public int getTitleHeight() {
        if (titleContainer != null) {
            return titleContainer.getHeight();
        }
        return 0;
    }


    private void flushView(boolean isTitleShowing) {
        if (!isAvaible || titleContainer == null || contentView == null) {
            return;
        }
        showHideTitleBar(isTitleShowing);
    }

    /**
     * Callers of this public method must have set both views, because unlike flushView it checks
     * neither. Example: with a 120-pixel title, hiding moves both views to -120 and showing moves
     * them back to 0.
     */
    @SuppressLint("NewApi")
    public void showHideTitleBar(boolean showTitle) {
        isTitleShowing = showTitle;
        // Cancelling first lets a reversal start from the current mid-animation position instead
        // of competing with the old animator.
        if (mAnimatorTitle != null && mAnimatorTitle.isRunning()) {
            mAnimatorTitle.cancel();
        }

        if (mAnimatorContent != null && mAnimatorContent.isRunning()) {
            mAnimatorContent.cancel();
        }

        if (showTitle) {
            mAnimatorTitle = ObjectAnimator.ofFloat(titleContainer, "translationY", titleContainer.getTranslationY(), 0);
            mAnimatorContent = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getTranslationY(), 0);
        } else {
            mAnimatorTitle = ObjectAnimator.ofFloat(titleContainer, "translationY", titleContainer.getTranslationY(), -(titleContainer.getHeight()));
            mAnimatorContent = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getTranslationY(), -(titleContainer.getHeight()));
        }
        mAnimatorTitle.start();
        mAnimatorContent.start();

    }


    // 根据上下滑动显示或隐藏标题栏
    protected class GestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the press that began the gesture, so the distance is measured from touch-down,
            // not taken from the per-event distanceY.
            float startY = e1.getY();
            float endY = e2.getY();

            // Example: a drag from y=400 to y=330 gives -70, which passes the 50-pixel minimum
            // (given a smaller slop) and hides the title if it is showing.
            if (Math.abs(endY - startY) > touchSlop && Math.abs(endY - startY) > minDistance) {
                //向上滑动
                if ((endY - startY < 0)) {
                    if (isTitleShowing) {
                        flushView(false);
                    }
                } else if ((endY - startY > 0)) {
                    if (!isTitleShowing) {
                        flushView(true);
                    }

                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

    }

}
