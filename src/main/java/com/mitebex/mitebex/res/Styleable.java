package com.mitebex.mitebex.res;

import com.mitebex.mitebex.R;

/**
 * Attribute sets read by index with obtainStyledAttributes; each array lists its attributes in
 * the index order the widget reads (and in ascending id order, as obtainStyledAttributes needs).
 */
public final class Styleable {

    /** 0: gravity */
    public static final int[] FlowLayout = {android.R.attr.gravity};
    /** 0: layout_gravity */
    public static final int[] FlowLayout_Layout = {android.R.attr.layout_gravity};
    /** 0 paneNum, 1 paneWidth, 2 paneHeight, 3 paneSpacing, 4 paneBackground, 5 text colour, 6 text size (res/values/attrs.xml) */
    public static final int[] InputStepLayout = {R.attr.paneNum, R.attr.paneWidth, R.attr.paneHeight,
            R.attr.paneSpacing, R.attr.paneBackground, R.attr.paneTextColor, R.attr.paneTextSize};
}
