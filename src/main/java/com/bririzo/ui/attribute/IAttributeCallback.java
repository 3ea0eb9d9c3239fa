/*
 * Two hooks: onload reads a module's settings, and onstore writes them back.
 */
package com.bririzo.ui.attribute;

public interface IAttributeCallback {

    void onload();

    void onstore();

}
