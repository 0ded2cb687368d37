/*
 * Static holders for shared services; AradApplication.onCreate assigns app, preferences, http,
 * imageLoader and bus, and each field is null until assigned.
 */
package com.talroro.arad;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class Arad {
    public static AradApplication app;
    public static Preferences preferences;
    public static Http http;
    public static DB db;
    public static Picasso imageLoader;
    public static EventBus bus;
}
