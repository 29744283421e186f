/*
 * Pull-to-refresh layout that, once a move is more vertical than horizontal, asks its parent to
 * stop intercepting touches until the gesture ends. Each event's position is stored so the next
 * move measures its delta from it.
 */
package com.jalroria.app.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * 垂直滑动时请求父控件不拦截触摸事件
 */
public final class BYPtrFrameLayout extends PtrFrameLayout {
    public int lastX;
    public int lastY;


    public BYPtrFrameLayout(Context context) {
        super(context);
    }

    public BYPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYPtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final int getLastX() {
        return lastX;
    }

    public final int getLastY() {
        return lastY;
    }

    public final void setLastX(int lastX) {
        this.lastX = lastX;
    }

    public final void setLastY(int lastY) {
        this.lastY = lastY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "e");
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch(event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Up and cancel hand interception back to the parent for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // Equal deltas do not count. Once requested, the flag stays set through later
                // horizontal moves until up or cancel.
                if (Math.abs(deltaY) > Math.abs(deltaX)) {  //上下滑动拦截处理
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Updated on down too, so the first move measures from the touch-down point.
        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(event);
    }
}
