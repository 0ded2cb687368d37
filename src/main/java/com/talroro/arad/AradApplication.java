/*
 * Abstract application base that, on process start, wires up the shared services kept in Arad. It
 * reads the subclass's config, then publishes itself, the HTTP client, the Picasso loader, the
 * preferences wrapper, a device-info helper and a new EventBus. Subclasses supply only
 * appConfig().
 */
package com.talroro.arad;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.talroro.arad.utils.DeviceInformant;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public abstract class AradApplication extends MultiDexApplication {
    public DeviceInformant deviceInfo;
    public AradApplicationConfig config;

    @Override public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        // This must come first because the preferences step below reads config.preferencesName.
        // Arad.app is still unset while appConfig runs.
        this.config = this.appConfig();

        Arad.app = this;

        Arad.http = Http.instance(this);

        Arad.imageLoader = Picasso.with(getApplicationContext());

        Arad.preferences = new Preferences(getSharedPreferences(config.preferencesName, MODE_PRIVATE));

        /**
         * create DeviceInformant instance.
         */
        this.deviceInfo = new DeviceInformant(getApplicationContext());

        Arad.bus = new EventBus();
    }

    /**
     * implement method to return AppConfig.
     */
    protected abstract AradApplicationConfig appConfig();

    @Override public void onLowMemory() {
        super.onLowMemory();
    }
}
