/*
 * Base class for callers that want request results on Android's main thread. The engine calls the
 * inner proxy, which inherits JSON parsing from SuchGameHttpResponseJsonInterface, so a response
 * string becomes a SuchGameResponseResult on the worker thread. Each event is then posted as a
 * Message to a Handler bound to the main looper, where handleMessage dispatches it to one of the
 * four abstract onAsync methods that subclasses implement.
 */
package com.valroren.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class SuchGameHttpResponseHander {

    private final AsyncSuchGameHttpResponseHandlerProxy handlerProxy;

    public SuchGameHttpResponseHander() {
        this.handlerProxy = new AsyncSuchGameHttpResponseHandlerProxy();
    }

    /**
     * About how to get your handler proxy object.
     */
    final SuchGameHttpResponseInterface getHttpResponseInterface() {
        return handlerProxy;
    }

    class AsyncSuchGameHttpResponseHandlerProxy extends SuchGameHttpResponseJsonInterface implements Handler.Callback  {

        /**
         * Message codes 0, 1, 2 and 4 each map to one onAsync callback in handleMessage.
         */
        private static final int ASYNC_MSG_SEND_REQUEST = 0;

        private static final int ASYNC_MSG_RESPONSE_SUCCESS = 1;

        private static final int ASYNC_MSG_CANCEL_SEND = 2;

        private static final int ASYNC_MSG_OTHER_EXCEPTION = 4;

        private final Handler mHandler;

        AsyncSuchGameHttpResponseHandlerProxy() {
            // Bound to the main looper whatever thread builds the handler, so every callback runs
            // on the main thread.
            this.mHandler = new Handler(Looper.getMainLooper(),this);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ASYNC_MSG_SEND_REQUEST:
                    onAsyncSendRequest(msg.arg1);
                    break;

                case ASYNC_MSG_RESPONSE_SUCCESS:
                    onAsyncResponseSuccess(msg.arg1, (SuchGameResponseResult)msg.obj);
                    break;

                case ASYNC_MSG_CANCEL_SEND:
                    onAsyncCancel(msg.arg1);
                    break;

                case ASYNC_MSG_OTHER_EXCEPTION:
                    onAsyncException(msg.arg1, (Exception)msg.obj);
                    break;
                default:
                    // Not reached by the codes this proxy sends; an unknown code is reported as an
                    // exception rather than dropped.
                    onAsyncException(msg.arg1, new IllegalArgumentException("This condition branch is undefined."));
                    break;
            }
            // Returning true tells the Handler the message was consumed.
            return true;
        }

        @Override
        public void onSendRequest(int requestId) {
            // requestId fills both arg1 and arg2, and handleMessage reads only arg1; no object is
            // attached.
            mHandler.sendMessage(mHandler.obtainMessage(ASYNC_MSG_SEND_REQUEST, requestId, requestId));
        }

        @Override
        void onResponseSuccess(int requestId, SuchGameResponseResult result) {
            // The parsed result travels in msg.obj and is cast back in handleMessage.
            mHandler.sendMessage(mHandler.obtainMessage(ASYNC_MSG_RESPONSE_SUCCESS, requestId, requestId, result));
        }

        @Override
        public void onCancel(int requestId) {
            mHandler.sendMessage(mHandler.obtainMessage(ASYNC_MSG_CANCEL_SEND, requestId, requestId));
        }

        @Override
        public void onException(int requestId, Exception exception) {
            mHandler.sendMessage(mHandler.obtainMessage(ASYNC_MSG_OTHER_EXCEPTION, requestId, requestId, exception));
        }
    }

    /**
     * This method will run in the main thread, which can be operated in the agent "view" to
     *
     * @param requestId Request ID
     */
    public abstract void onAsyncSendRequest(int requestId);

    /**
     * Remote service requests are successful
     *
     * @param requestId Request ID
     * @param result Response data mode
     */
    public abstract void onAsyncResponseSuccess(int requestId, SuchGameResponseResult result);

    /**
     * Remote service to cancel the request
     */
    public abstract void onAsyncCancel(int requestId);

    /**
     * Other abnormal information.
     */
    public abstract void onAsyncException(int requestId, Exception exception);
}
