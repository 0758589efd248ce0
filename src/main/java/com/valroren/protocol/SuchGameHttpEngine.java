/*
 * Runs HTTP POST requests on a background executor and tracks each live task by id so it can be
 * cancelled. post wraps the caller's handler in HttpResponseIntercepter, builds a task and passes
 * it to submitTask, which records it in the task map and queues it. When a task succeeds, is
 * cancelled or fails, the intercepter calls cancelTask to drop its id before forwarding the event.
 * After shutdown the pool field is null, so later submits return -1.
 */
package com.valroren.protocol;

import android.util.Log;

import com.valroren.utils.SGLog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Basic http engine, mainly responsible for executing and cancelling tasks.
 */
public abstract class SuchGameHttpEngine {

    private static final String TAG = SuchGameHttpEngine.class.getSimpleName();

    ExecutorService httpThreadPool;

    HashMap<Integer, SuchGameHttpEngineTask> tasks;

    /**
     * A count of 1 or less, including 0 or a negative value, gives one worker thread; 4 gives a
     * fixed pool running up to four tasks at once.
     */
    protected SuchGameHttpEngine(int engineCount) {
        if (engineCount <= 1) {
            this.httpThreadPool = Executors.newSingleThreadExecutor();
        } else {
            this.httpThreadPool = Executors.newFixedThreadPool(engineCount);
        }

        this.tasks = new HashMap<Integer, SuchGameHttpEngineTask>();
    }

    public void shutdown() {
        if (null != this.httpThreadPool && !this.httpThreadPool.isShutdown()) {
            this.httpThreadPool.shutdown();
            this.httpThreadPool = null;
            SGLog.d(TAG,"Destroy SuchGameHttpEngine thread pool");
        }
    }

    public boolean isShutdown() {
        if (null == this.httpThreadPool) {
            return true;
        }
        return this.httpThreadPool.isShutdown();
    }

    protected int submitTask(SuchGameHttpEngineTask task) {
        if (null == httpThreadPool || httpThreadPool.isShutdown()) {
            return -1;
        }

        final int taskId = task.getCurrentTaskId();

        // Stored before execute so a callback arriving from the worker can already find and remove
        // the entry; stored afterwards, a fast task could leave a stale entry.
        tasks.put(taskId, task);

        httpThreadPool.execute(task);

        SGLog.d(TAG,"Submit new task, id: " + taskId);

        return taskId;
    }

    public void cancelTask(int taskId) {
        SGLog.d(TAG,"Cancel old task, id: " + taskId);

        // Removing first makes a repeated cancel do nothing; cancel only sets the task's flag, so
        // a running task stops at its next check and reports onCancel.
        SuchGameHttpEngineTask task = tasks.remove(taskId);
        if (null != task && !task.isCancelledTask()) {
            task.cancel();
        }
    }

    protected int post(String url, SuchGameRequestParams params, SuchGameHttpResponseHander responseHander) {

        // A null handler gives a null interface, which the intercepter checks before every
        // forward, so the request runs with no callbacks.
        final SuchGameHttpResponseInterface responseInterface = (null == responseHander) ? null
                : responseHander.getHttpResponseInterface();

        Log.d("suchgame_sdk", "post: " + url);
        SuchGameHttpEngineTask task = SuchGameHttpEngineTask.createHttpPostEngineTask(url,params,new HttpResponseIntercepter(responseInterface));
        return submitTask(task);
    }

    private class HttpResponseIntercepter implements SuchGameHttpResponseInterface {

        private final SuchGameHttpResponseInterface responseInterface;

        HttpResponseIntercepter(SuchGameHttpResponseInterface suchGameHttpResponseInterface) {
            this.responseInterface = suchGameHttpResponseInterface;
        }

        @Override
        public void onSendRequest(int taskId) {
            if (null != this.responseInterface) {
                this.responseInterface.onSendRequest(taskId);
            }
        }

        @Override
        public void onResponseSuccess(int taskId, String responseString) {
            // Success also goes through cancelTask, here only to remove the finished id; the flag
            // it sets is never read again because the task has already left its read loop.
            cancelTask(taskId);
            if (null != this.responseInterface) {
                this.responseInterface.onResponseSuccess(taskId, responseString);
            }
        }

        @Override
        public void onCancel(int taskId) {
            cancelTask(taskId);
            if (null != this.responseInterface) {
                this.responseInterface.onCancel(taskId);
            }
        }

        @Override
        public void onException(int taskId, Exception e) {
            cancelTask(taskId);
            if (null != this.responseInterface) {
                this.responseInterface.onException(taskId, e);
            }
        }
    }
}
