/*
 * A ViewPager that also carries a package-visible touchTarget view, which other classes in the
 * package set and read.
 */
package com.mivorio.dev623844.app667422;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager. The viewer clears its touchTarget whenever the page changes.
 */
public class PhotoViewPager extends ViewPager {
    View touchTarget;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
