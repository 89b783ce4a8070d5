/*
 * Receives a request's response text, or null when the request failed.
 */
package com.cydatro.tool;

abstract class FtCountHttpCallback {
    public abstract void onData(String str);
}
