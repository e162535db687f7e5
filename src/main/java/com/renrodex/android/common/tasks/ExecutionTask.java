/*
 * Runs a subclass's doTask on an AsyncTask background thread, then reports its value or exception
 * on the main thread to every listener passed to execute.
 */
package com.renrodex.android.common.tasks;

import android.os.AsyncTask;

import java.util.Arrays;
import java.util.List;

public abstract class ExecutionTask<T> extends AsyncTask<ExecutionTaskListener<T>, Object,
        ExecutionTaskResult<T>> {

    @Override
    protected ExecutionTaskResult<T> doInBackground(ExecutionTaskListener<T>... listeners) {
        ExecutionTaskResult<T> result = new ExecutionTaskResult<>();

        if (listeners != null) {
            // The listeners travel inside the result so onPostExecute can reach them.
            result.setListeners(Arrays.asList(listeners));
        }

        try {
            T value = doTask();
            result.setResult(value);
        } catch(Exception e) {
            // Any Exception from doTask is caught and sent to onFailed instead of ending the
            // worker; a null value still counts as success.
            result.setException(e);
            result.setExceptionHappened(true);
        }

        return result;
    }

    @Override
    protected void onPostExecute(ExecutionTaskResult<T> result) {
        List<ExecutionTaskListener<T>> list = result.getListeners();

        if(list != null) {
            for (ExecutionTaskListener<T> listener : list) {
                if(listener != null) {
                    if (result.isExceptionHappened()) {
                        listener.onFailed(result.getException());
                    } else {
                        listener.onSucceed(result.getResult());
                    }
                }
            }
        }
    }

    protected abstract T doTask();

}
