package com.bririzo.tools.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/** The tools layer's toolbar, as the settings layout places it. */
public class CToolBar extends Toolbar {

    public CToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
