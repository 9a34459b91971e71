/*
 * A callback interface with one method, onLogOut, which takes no arguments.
 */
package com.valnolin.mela.listener;

public interface ILogOutListener {

    void onLogOut();

}
