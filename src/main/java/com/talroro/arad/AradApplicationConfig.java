package com.talroro.arad;

/**
 * What an AradApplication tells the framework about itself.
 */
public class AradApplicationConfig {
    /** Name of the SharedPreferences file behind Arad.preferences. */
    public String preferencesName;

    public AradApplicationConfig(String preferencesName) {
        this.preferencesName = preferencesName;
    }
}
