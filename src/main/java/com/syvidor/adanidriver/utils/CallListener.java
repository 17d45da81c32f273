/*
 * Callback that receives one string result.
 */
package com.syvidor.adanidriver.utils;

public interface CallListener {
    void notify(String result);
}
