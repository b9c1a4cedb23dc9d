/*
 * Declares a single no-argument run method for passing work as a callback.
 */
package com.zalroro.hrcloudsp.common;

public interface ICallback {

    public void run();

}
