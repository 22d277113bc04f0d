/*
 * Reports an outcome as a success result object, an error message or a warning message.
 */
package com.ixtalix.activity.commontools;

public interface OnResultListener {
    void onSuccess(Object result);

    void onError(String error);

    void onWarn(String warn);
}
