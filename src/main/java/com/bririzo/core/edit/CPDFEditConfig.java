/*
 * Holds the visual settings for editing, with defaults set where each field is declared. These
 * cover border colors, widths and dash patterns, the cursor, selection drawables, the touch node,
 * the replace highlight and the screenshot frame. Builder writes straight into one config
 * instance, and build returns that same instance. The builder can therefore also adjust an
 * existing config in place.
 */
package com.bririzo.core.edit;

import android.graphics.Color;

import com.bririzo.core.utils.ColorUtils;

public class CPDFEditConfig {
    private int defaultBoardColor = Color.GRAY;
    private float defaultBoardWidth = 2f;
    /**
     * Dash arrays are held by reference: the getters return the stored array and the builder
     * stores the caller's array without copying it. Changing the array afterwards therefore
     * changes the config.
     */
    private float[] defaultBorderDashArr = new float[]{10, 10};

    /**
     * The crop, focus and touch-node colors all default to the same opaque value built with
     * Color.argb, whose first argument is alpha.
     */
    private int cropImageBorderColor = Color.argb(0xFF, 0x2C, 0x69, 0xDE);
    private float[] cropImageBorderDashArr = new float[]{30, 20};
    private float cropImageBorderWidth = 5f;

    private int focusBorderColor = Color.argb(0xFF, 0x2C, 0x69, 0xDE);
    private float focusBorderWidth = 2f;

    private int touchNodeColor = Color.argb(0xFF, 0x2C, 0x69, 0xDE);
    /**
     * Stays 0 until set through the builder; the three drawable resource ids below also default to
     * 0.
     */
    private float touchNodeRadius;
    /**
     * Built with ColorUtils.parseColor instead of Color.argb, using the same three trailing
     * channel values as the other blue defaults.
     */
    private int cursorColor = ColorUtils.parseColor(0, 0x2C, 0x69, 0xDE);
    private float cursorWidth = 4;

    private int selectLeftDrawableRes;
    private int selectRightDrawableRes;

    private int selectDrawableRes;

    /**
     * An int, unlike the float widths; it defaults to 100.
     */
    private int whenKeyboardShownMarginBottom = 100;

    /**
     * A packed ARGB int, as Android color ints are: alpha 0x40 over pure blue, so the highlight is
     * translucent.
     */
    private int replaceColor = 0x400000FF;

    /**
     * Alpha 0xCC makes the screenshot fill partly transparent, while the border defaults to the
     * opaque Color.BLUE.
     */
    private int screenshotRectColor = android.graphics.Color.argb(0xCC, 0xE5, 0xE5, 0xFF);
    private float[] screenshotBorderDashArr = new float[]{20, 20};
    private int screenshotBorderColor = android.graphics.Color.BLUE;

    public int getScreenshotBorderColor() {
        return screenshotBorderColor;
    }

    public float[] getScreenshotBorderDashArr() {
        return screenshotBorderDashArr;
    }


    public int getDefaultBoardColor() {
        return defaultBoardColor;
    }

    public float getDefaultBoardWidth() {
        return defaultBoardWidth;
    }

    public float[] getDefaultBorderDashArr() {
        return defaultBorderDashArr;
    }

    /**
     * The getter's name differs from the field and from the builder setter, which both use
     * cropImageBorderDashArr.
     */
    public float[] getImageCropBorderDashArr() {
        return cropImageBorderDashArr;
    }

    public int getCropImageBorderColor() {
        return cropImageBorderColor;
    }

    public float getCropImageBorderWidth() {
        return cropImageBorderWidth;
    }

    public float getFocusBorderWidth() {
        return focusBorderWidth;
    }

    public int getFocusBorderColor() {
        return focusBorderColor;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    public float getCursorWidth() {
        return cursorWidth;
    }

    public int getSelectLeftDrawableRes() {
        return selectLeftDrawableRes;
    }

    public int getSelectRightDrawableRes() {
        return selectRightDrawableRes;
    }

    public int getSelectDrawableRes() {
        return selectDrawableRes;
    }

    public float getTouchNodeRadius() {
        return touchNodeRadius;
    }

    public int getTouchNodeColor() {
        return touchNodeColor;
    }

    public int getWhenKeyboardShownMarginBottom() {
        return whenKeyboardShownMarginBottom;
    }

    public int getReplaceColor() {
        return replaceColor;
    }

    public int getScreenshotRectColor() {
        return screenshotRectColor;
    }

    /**
     * Fluent builder: each setter writes one field of editConfig and returns this, so calls chain.
     * Every field of the config has its own setter.
     */
    public static class Builder {
        private final CPDFEditConfig editConfig;

        public Builder() {
            editConfig = new CPDFEditConfig();
        }

        /**
         * Wraps the given config rather than copying it, so every setter call changes that object
         * at once, even before build.
         */
        public Builder(CPDFEditConfig editConfig) {
            this.editConfig = editConfig;
        }

        public Builder setDefalutBoardColor(int defalutBoardColor) {
            this.editConfig.defaultBoardColor = defalutBoardColor;
            return this;
        }

        public Builder setDefalutBoardWidth(float defalutBoardWidth) {
            this.editConfig.defaultBoardWidth = defalutBoardWidth;
            return this;
        }

        public Builder setDefaultBorderDashArr(float[] defaultBorderDashArr) {
            this.editConfig.defaultBorderDashArr = defaultBorderDashArr;
            return this;
        }

        public Builder setCropImageBorderDashArr(float[] cropImageBorderDashArr) {
            this.editConfig.cropImageBorderDashArr = cropImageBorderDashArr;
            return this;
        }

        public Builder setCropImageBorderColor(int cropImageBorderColor) {
            this.editConfig.cropImageBorderColor = cropImageBorderColor;
            return this;
        }

        public Builder setCropImageBorderWidth(float cropImageBorderWidth) {
            this.editConfig.cropImageBorderWidth = cropImageBorderWidth;
            return this;
        }

        /**
         * Takes an int and widens it into the float field, so a fractional focus width can't be
         * set here.
         */
        public Builder setFocusBorderWidth(int focusBorderWidth) {
            this.editConfig.focusBorderWidth = focusBorderWidth;
            return this;
        }

        public Builder setFocusBorderColor(int focusBorderColor) {
            this.editConfig.focusBorderColor = focusBorderColor;
            return this;
        }

        public Builder setCursorColor(int cursorColor) {
            this.editConfig.cursorColor = cursorColor;
            return this;
        }

        public Builder setCursorWidth(float cursorWidth) {
            this.editConfig.cursorWidth = cursorWidth;
            return this;
        }


        public Builder setSelectLeftDrawableRes(int selectLeftDrawableRes) {
            this.editConfig.selectLeftDrawableRes = selectLeftDrawableRes;
            return this;
        }

        public Builder setSelectRightDrawableRes(int selectRightDrawableRes) {
            this.editConfig.selectRightDrawableRes = selectRightDrawableRes;
            return this;
        }

        public Builder setSelectDrawableRes(int selectDrawableRes) {
            this.editConfig.selectDrawableRes = selectDrawableRes;
            return this;
        }

        public Builder setTouchNodeRadius(float touchNodeRadius) {
            this.editConfig.touchNodeRadius = touchNodeRadius;
            return this;
        }

        public Builder setTouchNodeColor(int touchNodeColor) {
            this.editConfig.touchNodeColor = touchNodeColor;
            return this;
        }

        public Builder setWhenKeyboardShownMarginBottom(int whenKeyboardShownMarginBottom) {
            this.editConfig.whenKeyboardShownMarginBottom = whenKeyboardShownMarginBottom;
            return this;
        }

        public Builder setReplaceColor(int replaceColor) {
            this.editConfig.replaceColor = replaceColor;
            return this;
        }

        public Builder setScreenshotRectColor(int screenshotRectColor) {
            this.editConfig.screenshotRectColor = screenshotRectColor;
            return this;
        }

        public Builder setScreenshotBorderColor(int screenshotBorderColor) {
            this.editConfig.screenshotBorderColor = screenshotBorderColor;
            return this;
        }

        public Builder setScreenshotBorderDash(float[] screenshotBorderDash) {
            this.editConfig.screenshotBorderDashArr = screenshotBorderDash;
            return this;
        }

        /**
         * Returns the wrapped instance, not a copy; later setter calls on this builder keep
         * changing the returned config.
         */
        public CPDFEditConfig build() {
            return this.editConfig;
        }
    }
}
