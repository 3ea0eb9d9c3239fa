/*
 * Declares one method that returns a field name as a String.
 */
package com.bririzo.ui.attribute;

public interface IAttributeUpdateCallback {

    String updateFieldName();

}
