/*
 * Creates the service and camera bridges on one JavaScript bridge, so both register their handlers
 * during construction, and gives both the same page listener. The owning activity forwards each
 * activity result here, and it is passed on to both bridges.
 */
package com.valnolin.mela.ui.plugin.bridge;

import android.app.Activity;
import android.content.Intent;

import com.valnolin.mela.listener.ILogOutListener;
import com.valnolin.mela.listener.IPageInteractionListener;
import com.valnolin.mela.work.widget.jsbrage.JavascriptBridge;

/**
 * desc:事件交互
 * <p>
 */
public class BridgeBuilder {
    private BridgeService service;
    private BridgeCamera camera;

    public BridgeBuilder(Activity activity, JavascriptBridge bridge, IPageInteractionListener listener, ILogOutListener logOutListener) {
        service = new BridgeService(activity, bridge, logOutListener);
        camera = new BridgeCamera(activity, bridge);
        initListener(listener);
    }

    private void initListener(IPageInteractionListener listener) {
        service.setInteractionListener(listener);
        camera.setInteractionListener(listener);
    }

    /**
     * Both bridges receive every result, and each acts only on its own request code: 200 for the
     * service bridge and 100 for the camera bridge.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        service.onActivityResult(requestCode, resultCode, data);
        camera.onActivityResult(requestCode, resultCode, data);
    }

    public BridgeService getService() {
        return service;
    }

    public BridgeCamera getCamera() {
        return camera;
    }
}
