/*
 * Stand-in for the floating bubble library's FloatingBubbleConfig, written for this app from its
 * callers (the library is not served by any registry): the look of the bubble and the view that
 * it expands into. Physics, the remove icon, its alpha and the triangle colour are kept as plain
 * values that FloatingBubbleService does not use.
 */
package com.bsk.floatingbubblelib;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Each Builder setter writes into one config made when the Builder is created, and build returns
 * that same object without checks, so any field never set keeps Java's default of null, 0 or
 * false.
 */
public class FloatingBubbleConfig {
    Drawable bubbleIcon;
    Drawable removeBubbleIcon;
    int bubbleIconDp;
    int removeBubbleIconDp;
    int paddingDp;
    float removeBubbleAlpha;
    boolean physicsEnabled;
    View expandableView;
    int expandableColor;
    int triangleColor;
    int gravity;

    public static class Builder {
        private final FloatingBubbleConfig config = new FloatingBubbleConfig();

        public Builder bubbleIcon(Drawable drawable) {
            config.bubbleIcon = drawable;
            return this;
        }

        public Builder removeBubbleIcon(Drawable drawable) {
            config.removeBubbleIcon = drawable;
            return this;
        }

        public Builder bubbleIconDp(int size) {
            config.bubbleIconDp = size;
            return this;
        }

        public Builder removeBubbleIconDp(int size) {
            config.removeBubbleIconDp = size;
            return this;
        }

        public Builder paddingDp(int padding) {
            config.paddingDp = padding;
            return this;
        }

        public Builder removeBubbleAlpha(float alpha) {
            config.removeBubbleAlpha = alpha;
            return this;
        }

        public Builder physicsEnabled(boolean enabled) {
            config.physicsEnabled = enabled;
            return this;
        }

        public Builder expandableView(View view) {
            config.expandableView = view;
            return this;
        }

        public Builder expandableColor(int color) {
            config.expandableColor = color;
            return this;
        }

        public Builder triangleColor(int color) {
            config.triangleColor = color;
            return this;
        }

        public Builder gravity(int gravity) {
            config.gravity = gravity;
            return this;
        }

        public FloatingBubbleConfig build() {
            return config;
        }
    }
}
