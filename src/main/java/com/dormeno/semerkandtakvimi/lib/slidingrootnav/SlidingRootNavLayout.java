/*
 * Stacks the inflated menu and the activity's content root in one frame and shifts the content
 * root right by up to maxDragDistance, scaling it down as it goes. dragProgress, a shared value
 * from 0 to 1, is set by the drag helper callback during drags and settling, or directly by settle
 * on jumps. It is read back by onLayout, the open and closed checks and saved state. Listeners
 * hear each progress change and the start and end of each helper drag.
 */
package com.dormeno.semerkandtakvimi.lib.slidingrootnav;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.dormeno.semerkandtakvimi.lib.slidingrootnav.callback.DragListener;
import com.dormeno.semerkandtakvimi.lib.slidingrootnav.callback.DragStateListener;
import com.dormeno.semerkandtakvimi.lib.slidingrootnav.transform.RootTransformation;

import java.util.ArrayList;
import java.util.List;

/** Holds the menu (behind) and the activity's content root (in front), which is dragged and scaled aside. */
public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {

    private static final String EXTRA_SUPER = "extra_super";
    private static final String EXTRA_IS_OPENED = "extra_is_opened";
    /**
     * Scale of the content root when fully open.
     */
    private static final float MIN_SCALE = 0.65f;

    private final ViewDragHelper dragHelper;
    private final List<DragListener> dragListeners = new ArrayList<>();
    private final List<DragStateListener> dragStateListeners = new ArrayList<>();
    private final RootTransformation transformation;
    /**
     * 180 dp in pixels, so at density 2.0 it is 360.
     */
    private final int maxDragDistance;
    private View rootView;
    /**
     * Fraction of maxDragDistance by which the content root is shifted, from 0 when closed to 1
     * when open.
     */
    private float dragProgress;
    private int dragState = ViewDragHelper.STATE_IDLE;
    private boolean isMenuLocked;
    private boolean isContentClickableWhenMenuOpened = true;

    public SlidingRootNavLayout(Context context) {
        super(context);
        maxDragDistance = (int) (180 * getResources().getDisplayMetrics().density);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Left-edge tracking is how a closed menu starts opening, through onEdgeDragStarted below.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        transformation = new RootTransformation() {
            @Override
            public void transform(float progress, View view) {
                float scale = 1f - (1f - MIN_SCALE) * progress;
                // With the pivot at the left middle, scaling keeps the left edge in place and
                // shrinks the view toward it. Progress 0.5 gives scale 1 - 0.35 * 0.5 = 0.825.
                view.setPivotX(0);
                view.setPivotY(view.getHeight() / 2f);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        };
    }

    /**
     * Set by the builder. settle and isInRoot use rootView without a null check, so it must be set
     * first.
     */
    void setRootView(View view) {
        rootView = view;
    }

    void setContentClickableWhenMenuOpened(boolean clickable) {
        isContentClickableWhenMenuOpened = clickable;
    }

    public void addDragListener(DragListener listener) {
        dragListeners.add(listener);
    }

    public void addDragStateListener(DragStateListener listener) {
        dragStateListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isMenuLocked) return false;
        // When content must not take clicks while fully open, touches over the shifted content are
        // taken here so its children never see them.
        if (!isContentClickableWhenMenuOpened && isMenuOpened() && isInRoot(ev)) return true;
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isMenuLocked) return false;
        dragHelper.processTouchEvent(ev);
        return true;
    }

    private boolean isInRoot(MotionEvent ev) {
        // Only x is tested, and the right edge uses the scaled width because the pivot is at the
        // left: left 360, width 1000 and scale 0.65 span 360 to 1010.
        return ev.getX() >= rootView.getLeft() && ev.getX() <= rootView.getLeft() + rootView.getWidth() * rootView.getScaleX();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (rootView != null) {
            // Placing the root again after the normal layout keeps a relayout from snapping it
            // back to 0: progress 0.5 with 360 px gives left 180.
            int left = (int) (maxDragDistance * dragProgress);
            rootView.layout(left, 0, left + rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
            transformation.transform(dragProgress, rootView);
        }
    }

    @Override
    public void computeScroll() {
        // Each step of a settle started by smoothSlideViewTo or settleCapturedViewAt moves the
        // root, which updates dragProgress through onViewPositionChanged.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void settle(boolean open, boolean animated) {
        int left = open ? maxDragDistance : 0;
        // A root with zero width has not been laid out, so it jumps instead of animating.
        if (animated && rootView.getWidth() > 0) {
            if (dragHelper.smoothSlideViewTo(rootView, left, rootView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // The jump path sets progress itself and notifies drag listeners but not drag-state
            // listeners, since the helper takes no part.
            dragProgress = open ? 1f : 0f;
            rootView.offsetLeftAndRight(left - rootView.getLeft());
            transformation.transform(dragProgress, rootView);
            notifyDrag();
        }
    }

    private void notifyDrag() {
        for (DragListener listener : dragListeners) listener.onDrag(dragProgress);
    }

    @Override
    public boolean isMenuOpened() {
        // Exact equality holds because clamping stops the root at maxDragDistance, so left divided
        // by the maximum is exactly 1. During a drag, neither this nor isMenuClosed is true.
        return dragProgress == 1f;
    }

    @Override
    public boolean isMenuClosed() {
        return dragProgress == 0f;
    }

    @Override
    public void setMenuLocked(boolean locked) {
        isMenuLocked = locked;
    }

    @Override
    public boolean isMenuLocked() {
        return isMenuLocked;
    }

    @Override
    public SlidingRootNavLayout getLayout() {
        return this;
    }

    @Override
    public void closeMenu() {
        closeMenu(true);
    }

    @Override
    public void closeMenu(boolean animated) {
        settle(false, animated);
    }

    @Override
    public void openMenu() {
        openMenu(true);
    }

    @Override
    public void openMenu(boolean animated) {
        settle(true, animated);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(EXTRA_SUPER, super.onSaveInstanceState());
        state.putBoolean(EXTRA_IS_OPENED, dragProgress > 0.5f);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(EXTRA_SUPER));
        // Restoring jumps straight to the saved end; the builder skips its own opening when it was
        // given saved state.
        settle(bundle.getBoolean(EXTRA_IS_OPENED), false);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // A closed menu can only be opened by an edge drag. Once the menu is open or partly
            // open, the root can be grabbed anywhere.
            return child == rootView && !isMenuClosed();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(rootView, pointerId);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, maxDragDistance));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range for the root lets the helper start horizontal drags on it.
            return child == rootView ? maxDragDistance : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dragProgress = (float) left / maxDragDistance;
            transformation.transform(dragProgress, rootView);
            notifyDrag();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A slow release settles to the nearer end, and a fling goes its own way. With 360 px,
            // a slow release at 200 opens because 0.56 > 0.5, while a fast leftward fling closes.
            boolean open = Math.abs(xvel) < dragHelper.getMinVelocity() ? dragProgress > 0.5f : xvel > 0;
            dragHelper.settleCapturedViewAt(open ? maxDragDistance : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Start fires on leaving idle and end fires on returning to idle, with the final open
            // state. Going from dragging to settling fires neither.
            if (dragState == ViewDragHelper.STATE_IDLE && state != ViewDragHelper.STATE_IDLE) {
                for (DragStateListener listener : dragStateListeners) listener.onDragStart();
            } else if (dragState != ViewDragHelper.STATE_IDLE && state == ViewDragHelper.STATE_IDLE) {
                for (DragStateListener listener : dragStateListeners) listener.onDragEnd(isMenuOpened());
            }
            dragState = state;
        }
    }
}
