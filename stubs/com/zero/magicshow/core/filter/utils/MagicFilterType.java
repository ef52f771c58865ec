// Stand-in for the camera library's filter kinds (a plain list of names; no image processing).
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType {
    NONE, WARM, COOL, SEPIA, GRAY, VIVID
}
