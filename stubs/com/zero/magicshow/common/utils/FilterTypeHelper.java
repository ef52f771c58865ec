// Stand-in for the camera library's filter helper: a thumbnail (a framework colour) and a name per filter.
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class FilterTypeHelper {
    private static final int[] THUMBS = {android.R.color.white, android.R.color.holo_orange_light,
            android.R.color.holo_blue_light, android.R.color.holo_orange_dark,
            android.R.color.darker_gray, android.R.color.holo_red_light};
    private static final String[] NAMES = {"原图", "暖色", "冷色", "怀旧", "黑白", "鲜艳"};

    public static int FilterType2Thumb(MagicFilterType type) {
        return THUMBS[type.ordinal()];
    }

    public static String FilterType2Name(MagicFilterType type) {
        return NAMES[type.ordinal()];
    }
}
