package com.talvono.teambiz.taserver;

/**
 * This class provides the callback interface to the upper layer for
 * async get request. while we get response , let caller proceed.
 *
 */
public interface ResponseListener {
    void onResponse(String response);
    void onError();
}
