package com.bririzo.tools.common.views.pdfproperties;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** The tools layer's on/off property row, as the settings layout places it. */
public class CPropertiesSwitchView extends SwitchCompat {

    public CPropertiesSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
