/*
 * Receives a JSON result; CourseListApi calls it on a success that is not 400.
 */
package com.brasaro.zmclass.http.callback;

import com.google.gson.JsonObject;

public interface JsonResultCallback {
    void onResult(JsonObject data);
}
