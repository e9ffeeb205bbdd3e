/*
 * Callback that receives a result once a background fetch has finished.
 */
package com.drabeza.android.maisapps.data.dao;

public interface DataFetchListener<T> {
    void onFetchFinish(T result);
}
