/*
 * Application subclass that builds the app's Dagger component once and hands it out through
 * getAppComponent.
 */
package com.bralavo.clientandroid;

import android.support.multidex.MultiDexApplication;

import com.bralavo.clientandroid.module.AppComponent;
import com.bralavo.clientandroid.module.DaggerAppComponent;
import com.bralavo.clientandroid.module.MainModule;

public class DSApplication extends MultiDexApplication {

    /**
     * Built by a field initializer, so it runs while the Application object is being constructed,
     * before onCreate. The MainModule receives this not-yet-created instance.
     */
    private AppComponent mAppComponent = DaggerAppComponent.builder()
            .mainModule(new MainModule(this))
            .build();

    public AppComponent getAppComponent() {
        return mAppComponent;
    }
}
