package com.valnolin.mela.host;

import com.facebook.soloader.SoLoader;
import com.valnolin.mela.work.MApplication;

/**
 * The app under its host here (Robolectric), which gives no native library folder: SoLoader is
 * put in test mode before MApplication.onCreate runs unchanged (Fresco.initialize needs it).
 */
public class HostApplication extends MApplication {

    /**
     * Test mode has to be set before super.onCreate, where Fresco.initialize first uses SoLoader.
     */
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
