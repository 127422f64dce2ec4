/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small working replacement with
 * the members that the app calls. The menu lies behind the activity's content; toggle() opens it at
 * once, moving the content aside so that its behind offset still shows, and closes it again. There
 * is no dragging, so the touch mode and fade degree change nothing here.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private Drawable shadow;
    private int shadowWidth;
    private int behindOffset;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        behind.setVisibility(GONE);
        above = new FrameLayout(activity);
        addView(behind);
        addView(above);
    }

    /**
     * The mode is ignored and the menu is always on the left, while the library can also place it
     * on the right or on both sides.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
    }

    public void setFadeDegree(float degree) {
    }

    /**
     * Moves the activity's content into this menu and puts the menu in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and only the android.R.id.content children are moved, while the
        // library's SLIDING_WINDOW style would slide the whole window, title bar included.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this);
    }

    public void setMenu(int layoutId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, behind);
    }

    public void toggle() {
        boolean open = behind.getVisibility() != VISIBLE;
        behind.setVisibility(open ? VISIBLE : GONE);
        above.setTranslationX(open ? getWidth() - behindOffset : 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (behind.getVisibility() == VISIBLE && shadow != null) {
            int edge = (int) above.getX();
            shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
            shadow.draw(canvas);
        }
    }
}
