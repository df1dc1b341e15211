package com.briledor.streetposterphotoframeseditor;

import com.google.android.gms.common.util.IOUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

public class JsonFetcher {

    // GETs the url and parses the body; null when the service can't be reached or the body is no JSON object
    public JSONObject fetchJson(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                return new JSONObject(new String(IOUtils.readInputStreamFully(connection.getInputStream(), true), "UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
