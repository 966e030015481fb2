/*
 * Alias to the generated styleable array that MedalBkgImageView reads.
 */
package com.baidu.eyeprotection;

/**
 * Styleable arrays of the medal wall views.
 */
public final class ResourceIds {
    public static final class StyleableAttrs {
        public static final int[] MedalBkgImageView = R.styleable.MedalBkgImageView;
    }
}
