/*
 * Performs a GET through Volley and turns the JSON reply into an ApiResponse: the "s", "n" and
 * "errMsg" keys fill status, name and errorMessage, and the "d" value is deserialized by Gson into
 * responseType. Volley calls parseNetworkResponse first and later hands its result to
 * deliverResponse, which passes it to the listener; parse failures go to the error listener
 * instead. Priority defaults to NORMAL and can be changed with setPriority.
 */
package com.baidu.browser.util.network;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baidu.browser.util.logging.Logger;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼容传统Api格式的请求类
 */
final class ApiRequest<T> extends Request {
    private Gson gson = new Gson();
    private Type responseType;
    private Map<String, String> params;
    private Priority priority = Priority.NORMAL;
    private Map<String, String> headers = null;
    private Response.Listener<ApiResponse<T>> listener;

    @Override
    protected final void deliverResponse(Object response) {
        if(listener != null) {
            listener.onResponse((ApiResponse<T>) response);
        }
    }

    ApiRequest(Map<String, String> params, String url, Type responseType,
                       Response.Listener<ApiResponse<T>> listener,
                       Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.params = params;
        this.responseType = responseType;
        this.listener = listener;
    }

    @Override
    protected final Response<ApiResponse<T>> parseNetworkResponse(NetworkResponse response) {
        Response<ApiResponse<T>> result;
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(json);
            // optString yields an empty string and optInt yields 0 when the key is absent, so a
            // reply without them still parses.
            String name = jsonObject.optString("n");
            String errMsg = jsonObject.optString("errMsg");
            int status = jsonObject.optInt("s");

            if (responseType != null) {
                T data = null;
                // A plain Class means "d" is expected to be a JSON object; any other Type, such as
                // a parameterized list type, means "d" is read as a JSON array.
                if (responseType instanceof Class) {
                	JSONObject dataObject = jsonObject.optJSONObject("d");
                	// A missing "d", or one of the other JSON kind, leaves data null while the
                	// response still counts as a success.
                	if (dataObject != null) {
                		data = gson.fromJson(dataObject.toString(), responseType);
                	}
                } else {
                	JSONArray dataArray = jsonObject.optJSONArray("d");
                	if (dataArray != null) {
                		data = gson.fromJson(dataArray.toString(), responseType);
                	}
                }
                ApiResponse<T> dataResponse = new ApiResponse<>();
                dataResponse.status = status;
                dataResponse.name = name;
                dataResponse.data = data;
                dataResponse.errorMessage = errMsg;

                result = Response.success(dataResponse, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // With no result type the envelope fields are dropped and the listener receives
                // null.
                result = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Falls back to Volley's default headers while no custom map is set.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected final Map<String, String> getParams() {
        // Returns a fresh map, so callers cannot change the stored params through the result.
        Map<String, String> paramsMap = new HashMap<>();
        if(params != null){
            Logger.info("volley", "getParams() :" +params.size());
            paramsMap.putAll(params);
        }
        return paramsMap;
    }

    @Override
    public final void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }

    @Override
    public final Priority getPriority() {
        return priority;
    }

    public final void setPriority(@NonNull Priority priority) {
        this.priority = priority;
    }

    @Override
    public final String getBodyContentType() {
        return super.getBodyContentType();
    }
}
