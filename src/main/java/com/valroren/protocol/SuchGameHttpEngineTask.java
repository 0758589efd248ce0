/*
 * Carries out one HTTP request on a pool thread and reports its progress to a callback. run first
 * signals onSendRequest, then opens the response stream through the requester and decodes it as
 * UTF-8 into one string for onResponseSuccess. Between reads it checks the flag set by cancel()
 * and the thread's interrupt status; either ends the run with onCancel, while I/O errors end with
 * onException. Reader and stream are closed on every path.
 */
package com.valroren.protocol;

import com.valroren.utils.IoUtils;
import com.valroren.utils.SGLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SuchGameHttpEngineTask implements Runnable {

    private static final String TAG = SuchGameHttpEngineTask.class.getSimpleName();

    private static class EngineTaskCount {

        private static int count;

        /**
         * Each call hands out the next id, starting at 1; if the counter wraps past
         * Integer.MAX_VALUE to a negative value it restarts at 0, so ids stay non-negative and
         * never equal the -1 that submitTask returns on failure.
         */
        public static int init() {
            ++count;
            if (count < 0) {
                count = 0;
            }
            return count;
        }
    }

    /**
     * Http request.
     */
    private final SuchGameHttpRequester httpRequester;

    /**
     * SuchGameHttp request the results of the processor.
     */
    private final SuchGameHttpResponseInterface handler;

    /**
     * Engine information.
     */
    private final SuchGameHttpEngineInfo engineInfo;

    /**
     * Task id.
     */
    private final int taskId;

    /**
     * Whether to cancel the task tag.
     */
    private AtomicBoolean isCanceled;

    private SuchGameHttpEngineTask(SuchGameHttpEngineInfo engineInfo) {
        this.isCanceled = new AtomicBoolean(false);
        this.httpRequester = engineInfo.requester;
        this.handler = engineInfo.handler;
        this.engineInfo = engineInfo;
        this.taskId = EngineTaskCount.init();
    }

    public static SuchGameHttpEngineTask createHttpPostEngineTask(String url, SuchGameRequestParams params, SuchGameHttpResponseInterface handler) {

        SuchGameHttpEngineInfo engineInfo = new SuchGameHttpEngineInfo(url,
                SuchGameHttpMethod.POST, params, handler);

        return new SuchGameHttpEngineTask(engineInfo);
    }

    public final int getCurrentTaskId() {
        return taskId;
    }

    public final void cancel() {
        isCanceled.set(true);
    }

    private void checkTaskCancelled() throws TaskCancelledException {
        if (isTaskInterrupted() || isCancelledTask()) {
            throw new TaskCancelledException();
        }
    }

    private boolean isTaskInterrupted() {
        // Thread.interrupted clears the interrupt status as it reads it, so one interrupt is
        // reported only once.
        if (Thread.interrupted()) {
            SGLog.d(TAG,"isTaskInterrupted ---> Thread is interrupted.");
            return true;
        }
        return false;
    }

    /**
     * Whether the task has been cancelled.
     *
     * @return true If tasks have been cancelled, the method always returns true
     */
    boolean isCancelledTask() {
        return isCanceled.get();
    }

    /**
     * Task running
     */
    @Override
    public void run() {
        if (null != handler) {
            handler.onSendRequest(taskId);
        }

        InputStream is = null;
        Reader r = null;

        StringBuilder builder = new StringBuilder();

        try {
            // Request gain Inputstream
            is = httpRequester.getInputStream(engineInfo.url, engineInfo.httpMethod, engineInfo.requestParams);

            // InputStream gain String
            r = new InputStreamReader(is, "utf-8");
            // Checked after the server answers and before any read, so a task cancelled while
            // waiting for the response reports onCancel instead of success.
            checkTaskCancelled();

            char[] buf = new char[1024];
            int len = 0;
            // Reads up to 1024 chars per pass; a 2500-char body takes three passes (1024, 1024,
            // 452), with a cancel check after each.
            while ((len = r.read(buf)) != -1) {
                builder.append(buf, 0, len);
                checkTaskCancelled();
            }

            // Reached only when every check passed; the whole body is delivered at once as a
            // single string.
            if (null != handler) {
                handler.onResponseSuccess(taskId, builder.toString());
            }
            SGLog.i(TAG,"run ---> response result: " + builder.toString());
        } catch (UnsupportedEncodingException e) {
            SGLog.e(TAG, "run ---> UnsupportedEncodingException");
            if (null != handler) {
                handler.onException(taskId, e);
            }
        } catch (IOException e) {
            e.printStackTrace();
            SGLog.e(TAG, "run ---> IOException");
            if (null != handler) {
                handler.onException(taskId, e);
            }
        } catch (TaskCancelledException e) {
            SGLog.e(TAG, "run ---> TaskCancelledException");
            if (null != handler) {
                handler.onCancel(taskId);
            }
        } finally {
            // The reader is closed before the stream it wraps; both can still be null when
            // getInputStream threw.
            IoUtils.closeSilently(r);
            IoUtils.closeSilently(is);
        }
    }

    static class TaskCancelledException extends Exception {}
}
