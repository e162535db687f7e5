/*
 * Callback pair receiving an ExecutionTask's value or its caught exception.
 */
package com.renrodex.android.common.tasks;

public interface ExecutionTaskListener<T> {

    void onSucceed(T result);
    void onFailed(Exception e);
}
