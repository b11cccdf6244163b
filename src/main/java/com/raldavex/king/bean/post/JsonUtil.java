/*
 * Serializes any object with one shared Gson instance and wraps the JSON as a UTF-8
 * application/json RequestBody for the BaseApi calls; Gson's defaults leave out null fields.
 */
package com.raldavex.king.bean.post;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求参数转 JSON body
 */
public class JsonUtil {

    private static final Gson mGson = new Gson();

    private JsonUtil() {
    }

    public static RequestBody objectToJson(Object object) {
        String json = mGson.toJson(object);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }
}
