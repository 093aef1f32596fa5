/*
 * Stand-in for the floating bubble library's FloatingBubbleService, written for this app from its
 * callers (the library is not served by any registry). On start it asks onGetIntent, then
 * getConfig, and adds one overlay to the WindowManager: the bubble icon with a badge that shows
 * the count, above the expandable view, which a tap on the bubble shows and hides. The overlay
 * starts hidden until setFloatVisibility shows it. It does not move or fling the bubble.
 */
package com.bsk.floatingbubblelib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The overlay, badge, count and visibility are static, so they are shared by all instances.
 * setCount and setFloatVisibility may be called before the overlay exists, and addViews then
 * applies the stored values. Each accepted start removes the old overlay and builds a new one,
 * which always comes back collapsed. The window stays non-focusable while collapsed, so key input
 * reaches it only while expanded. onDestroy resets the visibility to GONE and the count to 0.
 */
public abstract class FloatingBubbleService extends Service {

    private static int floatVisibility = View.GONE;
    private static int count = 0;
    private static View overlay;
    private static TextView badge;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && onGetIntent(intent)) {
            removeViews();
            addViews(getConfig());
        }
        return START_STICKY;
    }

    public abstract FloatingBubbleConfig getConfig();

    /**
     * Whether this start intent should build the bubble.
     */
    public boolean onGetIntent(@NonNull Intent intent) {
        return true;
    }

    private void addViews(FloatingBubbleConfig config) {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int size = px(config.bubbleIconDp);
        int padding = px(config.paddingDp);

        FrameLayout bubble = new FrameLayout(this);
        bubble.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(config.bubbleIcon);
        bubble.addView(icon, new FrameLayout.LayoutParams(size, size));
        badge = new TextView(this);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.RED);
        badge.setPadding(8, 0, 8, 0);
        badge.setText(String.valueOf(count));
        bubble.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        final FrameLayout expandable = new FrameLayout(this);
        expandable.setBackgroundColor(config.expandableColor);
        expandable.addView(config.expandableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        expandable.setVisibility(View.GONE);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean expand = expandable.getVisibility() != View.VISIBLE;
                expandable.setVisibility(expand ? View.VISIBLE : View.GONE);
                // Only the expanded view takes keys, for the reply field.
                if (expand) {
                    params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                } else {
                    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
                windowManager.updateViewLayout(overlay, params);
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(config.gravity);
        root.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(expandable, new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setVisibility(floatVisibility);
        overlay = root;

        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = config.gravity | Gravity.TOP;
        windowManager.addView(overlay, params);
    }

    private void removeViews() {
        if (overlay != null && windowManager != null) {
            windowManager.removeView(overlay);
        }
        overlay = null;
        badge = null;
    }

    @Override
    public void onDestroy() {
        removeViews();
        floatVisibility = View.GONE;
        count = 0;
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    private int px(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Size helpers for subclasses: a size in dp, in pixels.
     */
    public int getWidth(int size) {
        return px(size);
    }

    public int getHeight(int size) {
        return px(size);
    }

    public static int getFloatVisibility() {
        return floatVisibility;
    }

    public static void setFloatVisibility(int visibility) {
        floatVisibility = visibility;
        if (overlay != null) {
            overlay.setVisibility(visibility);
        }
    }

    public static int getCount() {
        return count;
    }

    public static void setCount(String value) {
        // A value that is not an integer throws NumberFormatException here, before the count or
        // the badge changes.
        count = Integer.parseInt(value);
        if (badge != null) {
            badge.setText(value);
        }
    }
}
