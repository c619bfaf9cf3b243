/*
 * Builds a rectangular GradientDrawable from values collected on a Builder. Each setter stores one
 * field and returns the same builder, so calls can be chained in any order. build reads every
 * field at once to make a new drawable, so one builder can produce several separate drawables.
 */
package com.stock.util;

import android.graphics.drawable.GradientDrawable;

/**
 * 用代码画圆角、描边、填充的背景
 */
public class GradientShape {

    public static class Builder {
        /**
         * Radius in pixels, applied to all four corners; left at 0, the corners stay square.
         */
        private float cornerRadius;
        private int strokeWidth;
        private int strokeColor;
        private int solidColor;
        /**
         * Only setSolidColor sets this. A fill color of 0 passed there still counts as a fill,
         * while never calling it leaves the drawable without one.
         */
        private boolean hasSolid;

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            this.hasSolid = true;
            return this;
        }

        /**
         * 没有设置填充色时背景透明；描边宽度为 0 时不描边
         */
        public GradientDrawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(cornerRadius);
            if (hasSolid) {
                drawable.setColor(solidColor);
            }
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, strokeColor);
            }
            return drawable;
        }
    }
}
