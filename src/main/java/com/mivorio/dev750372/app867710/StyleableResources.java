package com.mivorio.dev750372.app867710;

/**
 * The attribute sets that the app's own views read, each in the order of the indices they use.
 */
public final class StyleableResources {
    private StyleableResources() {
    }

    public static final class AspectRatioImageViewStyleable {
        /**
         * 0 fit flags (width=1, height=2), 1 heightRatio, 2 target view id, 3 widthRatio.
         */
        public static final int[] AspectRatioImageView = {R.attr.fit, R.attr.heightRatio, R.attr.targetView, R.attr.widthRatio};
    }
}
