/*
 * Darkens a target view's background while another view is touched, and restores it on release or
 * cancel. The static method installs a touch listener on the control view, and the instance form
 * first looks the target up in the stored activity.
 */
package com.jalnozo.app.firevoca.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class ViewAttrUtil {

    private Activity activity;

    /**
     * 클릭 터치에 대해 간단한 효과 추가. 터치 진행시 viewId 뷰의 배경을 어둡게 처리하고
     * 터치업은 원래 상태로 돌림.
     */
    public static void applyDarkPressedState(final View controlView, int viewId, View view) {
        final View background = view.findViewById(viewId);
        // With no background there is nothing to tint, so no listener is installed.
        if (background.getBackground() == null) {
            return;
        }
        controlView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Drawable bgWrapper = background.getBackground();
                    // mutate gives this view its own drawable, so the filter does not tint other
                    // views that share the same drawable state.
                    Drawable bg = bgWrapper.mutate();
                    if (bg != null) {
                        bgWrapper = bg;
                    }
                    // MULTIPLY by GRAY (0x88 per channel) scales each channel to about 53%, so
                    // white turns into 0x888888.
                    bgWrapper.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Drawable bgWrapper = background.getBackground();
                    bgWrapper.clearColorFilter();
                }
                background.invalidate();
                // Returning false leaves the event unconsumed, so the control view's own click
                // handling still runs.
                return false;
            }
        });
    }

    public ViewAttrUtil(Activity activity) {
        this.activity = activity;
    }

    public void applyDarkPressedState(View controlView, int viewId) {
        applyDarkPressedState(controlView, viewId, activity.findViewById(viewId));
    }
}
