/*
 * Adds nothing to ViewPager: both constructors only pass their arguments through, and the
 * two-argument one is the one layout inflation calls when the pager is declared in XML.
 */
package com.obralix.filemanager.viewer.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of activity_image_viewer.
 */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
