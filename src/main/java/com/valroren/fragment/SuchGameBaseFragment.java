/*
 * Serves as the shared base for the SDK's full-screen, non-cancelable dialog screens. Subclasses
 * inflate layouts through the resource lookup helpers, report navigation and dismissal to a
 * serializable listener kept in the fragment arguments, and start network tasks with handlers from
 * obtainHandler. Each handler records its task id in mTaskIds when the request is sent, and passes
 * start, success, cancel and exception callbacks to the overridable hooks only while the fragment
 * is resumed. Dismissing the dialog cancels every task id still recorded and then notifies the
 * listener.
 */
package com.valroren.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.valroren.protocol.SuchGameHttpResponseSimpleHandler;
import com.valroren.protocol.SuchGameResponseResult;
import com.valroren.protocol.response.Response;
import com.valroren.sdk.SuchGameSdkEngine;
import com.valroren.utils.SGLog;
import com.valroren.utils.SGResUtils;
import com.valroren.utils.ToolsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * this class use {@link DialogFragment} extends
 * <p>
 * base fragment
 */
public class SuchGameBaseFragment extends DialogFragment {

    /**
     * Request code passed with every permission request made by checkAppSelfPermission.
     */
    private static final int REQUEST_CODE_PERMISSION = 1000;

    private static final String TAG = SuchGameBaseFragment.class.getSimpleName();
    /**
     * Arguments key under which setFragmentListener stores the listener, and from which
     * showFragment and onDismiss read it back.
     */
    private static final String LISTENER_KEY = "show_fragment";
    /**
     * Ids of tasks sent through this fragment's handlers, stored as strings; a success result is
     * delivered only if its id is still here, and onDismiss cancels each remaining id.
     */
    private final List<String> mTaskIds = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setting full screen style.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        mTaskIds.clear();
    }

    /**
     * Configures the dialog window and returns the base view; subclasses call this first and then
     * inflate and return their own layout, so the no-title request is made before any content is
     * set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // hidden dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // set dialog background transparent
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // set dialog can't cancel
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * find view id from the ui config with rule.
     *
     * @param identifier view id name.
     * @return R.id.identifier
     */
    protected final int getViewIdentifier(String identifier) {
        return SGResUtils.getViewIdentifier(getActivity(), identifier);
    }

    /**
     * find layout id from the ui config with rule.
     *
     * @param identifier layout id name.
     * @return R.layout.identifier
     */
    protected final int getLayoutIdentifier(String identifier) {
        return SGResUtils.getLayoutIdentifier(getActivity(), identifier);
    }

    /**
     * find string id from the ui config with rule.
     *
     * @param identifier string id name.
     * @return R.string.identifier
     */
    protected final int getStringIdentifier(String identifier) {
        return SGResUtils.getStringIdentifier(getActivity(), identifier);
    }

    /**
     * find drawable id from the ui config with rule.
     *
     * @param identifier drawable id name.
     * @return R.drawable.identifier
     */
    protected final int getDrawableIdentifier(String identifier) {
        return SGResUtils.getDrawableIdentifier(getActivity(), identifier);
    }

    /**
     * inflate content view.
     *
     * @param inflater {@link LayoutInflater} instance or pass null use default.
     * @param container the content view parent.
     * @param layoutId inflate layout id.
     * @return inflated view.
     */
    protected View doInflateContentView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        // A null inflater falls back to one built from the activity; with no activity attached the
        // method returns null instead of an inflated view.
        if (inflater == null) {
            if (isNullContext()) {
                return null;
            }
            inflater = LayoutInflater.from(getActivity());
        }
        // With a non-null container this two-argument inflate attaches the layout to it and
        // returns the container rather than the layout root.
        return inflater.inflate(layoutId, container);
    }

    /**
     * Requests the single permission through the activity with REQUEST_CODE_PERMISSION, and only
     * when ToolsUtils reports it is not yet held.
     */
    protected final void checkAppSelfPermission(String permission) {
        SGLog.d(TAG, "checkAppSelfPermission---> " + permission);
        if (!ToolsUtils.checkAppSelfPermission(getActivity(), permission)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    permission
            }, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is inspected; an empty grantResults becomes -1, the same value as
        // PERMISSION_DENIED, so it is logged on the denied branch, and a missing permission name
        // is logged as an empty string.
        final int result = grantResults.length > 0 ? grantResults[0] : -1;
        final String permission = permissions != null && permissions.length > 0 ? permissions[0] : "";
        switch (result) {
            case PackageManager.PERMISSION_GRANTED:
                SGLog.d(TAG, "onRequestPermissionsResult " + permission + " is PERMISSION_GRANTED");
                break;
            case PackageManager.PERMISSION_DENIED:
                SGLog.d(TAG, "onRequestPermissionsResult " + permission + " is PERMISSION_DENIED");
                break;
            default:
                SGLog.d(TAG, "onRequestPermissionsResult " + permission + " result is " + result);
                break;
        }
    }

    /**
     * @return true if the context null
     */
    protected boolean isNullContext() {
        return getActivity() == null;
    }

    /**
     * add dialog fragment listener
     *
     * @param listener {@link SuchGameFragmentListener}
     * @return {@link #setArguments(Bundle)}
     */
    protected Bundle setFragmentListener(SuchGameFragmentListener listener) {
        // A new bundle replaces any earlier arguments, so callers add further entries to the
        // returned bundle after this call rather than before it.
        Bundle arguments = new Bundle();
        arguments.putSerializable(LISTENER_KEY, listener);
        setArguments(arguments);
        return arguments;
    }

    /**
     * notify listener start fragment
     *
     * @param flag the flag as fragment tag
     * @param objects the pass parameter
     */
    protected void showFragment(String flag, Object... objects) {
        // Does nothing when there are no arguments or no stored listener; the flag and objects are
        // passed through unchanged for the listener to decide what to show.
        Bundle arguments = getArguments();
        if (arguments != null) {
            final SuchGameFragmentListener listener = ((SuchGameFragmentListener) arguments.getSerializable(LISTENER_KEY));
            if (listener != null) {
                listener.onShowFragment(SuchGameBaseFragment.this, flag, objects);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels every task still tracked, converting the stored string ids back to ints, then
        // clears the list so late success results for them are treated as cancels instead of
        // reaching the success hook.
        for (String s : mTaskIds) {
            SuchGameSdkEngine.getInstance().cancelTask(Integer.valueOf(s));
        }
        mTaskIds.clear();
        Bundle arguments = getArguments();
        if (arguments != null) {
            final SuchGameFragmentListener listener = ((SuchGameFragmentListener) arguments.getSerializable(LISTENER_KEY));
            if (listener != null) {
                listener.onDismissFragment(SuchGameBaseFragment.this);
            }
        }
    }

    /**
     * Hook called when a tracked request is sent while the fragment is resumed; empty by default.
     */
    protected void onSuchGameResponseStart(int taskId, Object... objects) {
    }

    protected void onSuchGameResponseCancel(int taskId, Object... objects) {
    }

    /**
     * Creates a handler bound to this fragment: clazz selects the type the response data is parsed
     * into, and objects are handed back unchanged to every hook for that request, for example the
     * SimpleUserInfo a login caller attaches.
     */
    protected <T extends Response> SuchGameHttpResponseSimpleHandler obtainHandler(Class<T> clazz, Object... objects) {
        return new SuchGameHttpResponse<T>(clazz, objects);
    }

    /**
     * Hook receiving the parsed response of a tracked task that succeeds while the fragment is
     * resumed; empty by default.
     */
    protected void onSuchGameResponseSuccess(int taskId, Response response, Object... objects) {
    }

    /**
     * Called when an exception occurs during a response.
     *
     * @param taskId the task unique identify
     * @param e the exception
     * @param objects the additional parameter
     */
    protected void onSuchGameResponseException(int taskId, Exception e, Object... objects) {
        // Only IOException produces feedback here, a short network-error toast; other exceptions
        // are left to subclasses overriding this hook.
        if (e instanceof IOException) {
            Toast.makeText(getActivity(), getStringIdentifier("sgsdk_common_toast_message_network"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapts the SDK's asynchronous callbacks to the fragment's hooks, filtering each one through
     * mTaskIds and isResumed.
     */
    private final class SuchGameHttpResponse<T extends Response> extends SuchGameHttpResponseSimpleHandler {

        private final Object[] objects;
        private final Class<T> clazz;

        public SuchGameHttpResponse(Class<T> clazz, Object... objects) {
            this.objects = objects;
            this.clazz = clazz;
        }

        @Override
        public void onAsyncResponseSuccess(int taskId, SuchGameResponseResult result) {
            super.onAsyncResponseSuccess(taskId, result);
            // A successful result is parsed and delivered only if its task is still tracked and
            // the fragment is resumed; otherwise it is routed through onAsyncCancel, which drops
            // the id and, if resumed, calls the cancel hook.
            if (result.isSuccessfull()) {
                if (!mTaskIds.contains(String.valueOf(taskId)) || !isResumed()) {
                    onAsyncCancel(taskId);
                } else {
                    // RuntimeExceptions from parseDataObject or from the subclass success hook are
                    // sent to the exception path instead of escaping the callback.
                    try {
                        onSuchGameResponseSuccess(taskId, result.parseDataObject(clazz), objects);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        onAsyncException(taskId, e);
                    }
                }
            } else {
                // A failed result counts as a cancel, and its state message is shown as a toast
                // only while resumed, when an activity is attached.
                onAsyncCancel(taskId);
                if (isResumed()) {
                    Toast.makeText(getActivity(), result.getStateMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onAsyncSendRequest(int taskId) {
            super.onAsyncSendRequest(taskId);
            // The id is recorded before the start hook runs so the later success check finds it.
            mTaskIds.add(String.valueOf(taskId));
            if (isResumed()) {
                onSuchGameResponseStart(taskId, objects);
            }
        }

        @Override
        public void onAsyncCancel(int taskId) {
            super.onAsyncCancel(taskId);
            // Removes the string form of the id, the same form onAsyncSendRequest added.
            if (mTaskIds.contains(String.valueOf(taskId))) {
                mTaskIds.remove(String.valueOf(taskId));
            }
            if (isResumed()) {
                onSuchGameResponseCancel(taskId, objects);
            }
        }

        @Override
        public void onAsyncException(int taskId, Exception e) {
            super.onAsyncException(taskId, e);
            // Exceptions are dropped silently when the fragment is not resumed.
            if (isResumed()) {
                onSuchGameResponseException(taskId, e, objects);
            }
        }
    }
}
