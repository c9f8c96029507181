/*
 * Adds nothing to TextView; its two-argument constructor is the one layout inflation calls.
 */
package com.lorranex.volumeeq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The boost page's status text.
 */
public class CustomTextview extends TextView {

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
