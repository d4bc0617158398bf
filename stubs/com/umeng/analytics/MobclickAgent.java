/**
 * Stand-in for the Umeng analytics SDK: events and page visits are not recorded; the online
 * parameters come from the properties file named by the system property "umeng.online.params".
 */
package com.umeng.analytics;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        String path = System.getProperty("umeng.online.params");
        if (path == null) {
            return "";
        }
        Properties params = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            params.load(reader);
        } catch (IOException e) {
            return "";
        }
        return params.getProperty(key, "");
    }
}
