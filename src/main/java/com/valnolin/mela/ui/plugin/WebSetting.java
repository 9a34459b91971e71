/*
 * Declares an empty class with no fields or methods.
 */
package com.valnolin.mela.ui.plugin;

public class WebSetting {
}
