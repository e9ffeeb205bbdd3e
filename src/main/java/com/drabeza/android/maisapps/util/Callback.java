/*
 * Single-method listener that receives one result of type T.
 */
package com.drabeza.android.maisapps.util;

public interface Callback<T> {

  void callback(T result);

}
