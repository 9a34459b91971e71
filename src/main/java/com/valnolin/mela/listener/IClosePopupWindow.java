/*
 * A callback interface with a single no-argument onClose method.
 */
package com.valnolin.mela.listener;

public interface IClosePopupWindow {
    void onClose();
}
