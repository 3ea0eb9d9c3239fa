/*
 * Base class for the attribute holders: it keeps the module name handed to the fetcher, and the
 * fetcher that loads and stores their values.
 */
package com.bririzo.ui.attribute;

public class CPDFAnnotAttrBase {

    protected IAttributeDataFether attributeDataFetcher;

    protected String moduleName;

    protected CPDFAnnotAttrBase(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setAttributeDataFetcher(IAttributeDataFether attributeDataFetcher) {
        this.attributeDataFetcher = attributeDataFetcher;
    }
}
