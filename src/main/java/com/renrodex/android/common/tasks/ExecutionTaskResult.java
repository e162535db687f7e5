/*
 * A plain mutable bag that a background task fills and a finishing step reads. It carries the
 * listener list together with either a result or an exception.
 */
package com.renrodex.android.common.tasks;

import java.util.List;

/**
 * Carries the listeners, and the result or the exception, from doInBackground to onPostExecute.
 */
public class ExecutionTaskResult<T> {

    private List<ExecutionTaskListener<T>> listeners;
    private T result;
    private Exception exception;
    /**
     * The setters do not keep this flag and exception in step. A reader that branches on the flag
     * relies on the writer to set both, which also lets a null result count as a success.
     */
    private boolean exceptionHappened;

    public List<ExecutionTaskListener<T>> getListeners() {
        return listeners;
    }

    public void setListeners(List<ExecutionTaskListener<T>> listeners) {
        this.listeners = listeners;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public boolean isExceptionHappened() {
        return exceptionHappened;
    }

    public void setExceptionHappened(boolean exceptionHappened) {
        this.exceptionHappened = exceptionHappened;
    }
}
