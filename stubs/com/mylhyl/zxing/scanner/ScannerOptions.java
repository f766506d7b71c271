// Stands in for com.mylhyl.zxing.scanner.ScannerOptions of zxingscanner (own code, from the callers):
// how the scanner view draws its frame and tip.
package com.mylhyl.zxing.scanner;

public class ScannerOptions {
    int frameOutsideColor;
    int frameCornerColor;
    String tipText;
    int frameTopMargin;
    int tipTextColor;

    public static class Builder {
        private final ScannerOptions options = new ScannerOptions();

        public Builder setFrameOutsideColor(int color) {
            options.frameOutsideColor = color;
            return this;
        }

        public Builder setFrameCornerColor(int color) {
            options.frameCornerColor = color;
            return this;
        }

        public Builder setTipText(String text) {
            options.tipText = text;
            return this;
        }

        public Builder setFrameTopMargin(int margin) {
            options.frameTopMargin = margin;
            return this;
        }

        public Builder setTipTextColor(int color) {
            options.tipTextColor = color;
            return this;
        }

        /**
         * Returns the one instance this builder fills, so setters called afterwards still change
         * options already built.
         */
        public ScannerOptions build() {
            return options;
        }
    }
}
