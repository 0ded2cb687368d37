/*
 * Stand-in for the APICloud uzWx module's Util: getAppId reads the WeChat app id the way the engine
 * keeps it, from the widget's config.xml in the assets:
 *   <feature name="wx"><param name="appId" value="..."/></feature>
 * It returns null when there is no such entry.
 */
package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class Util {

    public static String getAppId(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("widget/config.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            boolean inWx = false;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "feature".equals(parser.getName())) {
                    inWx = "wx".equals(parser.getAttributeValue(null, "name"));
                } else if (type == XmlPullParser.END_TAG && "feature".equals(parser.getName())) {
                    inWx = false;
                } else if (inWx && type == XmlPullParser.START_TAG && "param".equals(parser.getName())
                        && "appId".equals(parser.getAttributeValue(null, "name"))) {
                    return parser.getAttributeValue(null, "value");
                }
            }
        } catch (Exception e) {
            // 没有 config.xml 或格式不对
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
