package com.bririzo.core.signature;

/**
 * Certificate information (built by the native engine for CPDFX509).
 */
public class CPDFCertInfo {
    /** yyyyMMddHHmmss */
    private String validDateBegin;
    /** yyyyMMddHHmmss */
    private String validDateEnd;
    private String[] ocspURL;

    public CPDFCertInfo(String validDateBegin, String validDateEnd, String[] ocspURL) {
        this.validDateBegin = validDateBegin;
        this.validDateEnd = validDateEnd;
        this.ocspURL = ocspURL;
    }

    public String getValidDateBegin() {
        return validDateBegin;
    }

    public String getValidDateEnd() {
        return validDateEnd;
    }

    public String[] getOcspURL() {
        return ocspURL;
    }
}
