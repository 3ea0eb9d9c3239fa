package com.bririzo.core.utils;

import com.bririzo.core.common.CPDFDate;

public class TTimeUtil {

    /**
     * @return the current local time
     */
    public static CPDFDate getCurrentDate() {
        return CPDFDate.currentTime2LocalDate();
    }
}
