/*
 * Shows the login dialog, prefilled from a SimpleUserInfo passed in the arguments, with buttons
 * for register, quick register, password reset and login. Register and reset only ask the listener
 * to show another screen, reset passing the typed credentials along. Quick register and login
 * start engine tasks whose parsed responses arrive in onSuchGameResponseSuccess, which stores the
 * login info in the engine and saves the account through SGSharedUtils. After a normal login, an
 * account without a cellphone is sent to the bind-phone flag; otherwise the dialog closes and the
 * game listener gets onLoginSuccess. Each resume also requests the phone-state and storage
 * permissions when missing.
 */
package com.valroren.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valroren.protocol.request.SimpleUserInfo;
import com.valroren.protocol.response.LoginInfo;
import com.valroren.protocol.response.QuickLoginInfo;
import com.valroren.protocol.response.Response;
import com.valroren.sdk.SuchGame;
import com.valroren.sdk.SuchGameCode;
import com.valroren.sdk.SuchGameSdkEngine;
import com.valroren.utils.SGLog;
import com.valroren.utils.SGSharedUtils;
import com.valroren.utils.ToolsUtils;

/**
 * this class use {@link DialogFragment} extends
 * <p/>
 * login fragment.
 */
public class SuchGameLoginFragment extends SuchGameBaseFragment implements View.OnClickListener {

    private static final String TAG = SuchGameLoginFragment.class.getSimpleName();
    /**
     * Arguments key for the SimpleUserInfo used to prefill the username and password fields.
     */
    private static final String BUNDLE_KEY_USER_INFO = "user_info";

    private Button mRegisterButton, mQuickLoginButton, mResetPasswordButton, mLoginButton;
    private EditText mInputUserNameEditor, mInputPasswordEditor;

    public static final SuchGameLoginFragment newInstance(SimpleUserInfo userInfo, SuchGameFragmentListener listener) {
        SuchGameLoginFragment fragment = new SuchGameLoginFragment();
        // setFragmentListener replaces the arguments with a new bundle and returns it, so the user
        // info must go into that returned bundle after the call, not before.
        fragment.setFragmentListener(listener).putParcelable(BUNDLE_KEY_USER_INFO, userInfo);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = doInflateContentView(inflater, container, getLayoutIdentifier("sgsdk_login_fragment"));

        mRegisterButton = view.findViewById(getViewIdentifier("sgsdk_login_to_register_btn"));
        mQuickLoginButton = view.findViewById(getViewIdentifier("sgsdk_login_to_quick_login"));
        mResetPasswordButton = view.findViewById(getViewIdentifier("sgsdk_login_to_reset_password"));

        mLoginButton = view.findViewById(getViewIdentifier("sgsdk_login_to_submit"));

        mInputUserNameEditor = view.findViewById(getViewIdentifier("sgsdk_login_username"));
        mInputPasswordEditor = view.findViewById(getViewIdentifier("sgsdk_login_password"));

        mRegisterButton.setOnClickListener(this);
        mQuickLoginButton.setOnClickListener(this);
        mResetPasswordButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);

        // Prefilling runs after the editors are looked up; with no arguments or no stored user
        // info the fields stay as inflated.
        initLoginUserInfo();
        return view;
    }

    private void initLoginUserInfo() {
        final SimpleUserInfo userInfo = getLoginUserInfo();
        if (userInfo != null) {
            mInputUserNameEditor.setText(userInfo.getUserName());
            mInputPasswordEditor.setText(userInfo.getPassword());
        }
    }

    private SimpleUserInfo getLoginUserInfo() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getParcelable(BUNDLE_KEY_USER_INFO);
        }
        return null;
    }

    /**
     * Runs on every resume, so a permission still not granted is requested again each time the
     * dialog comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.checkAppSelfPermission(Manifest.permission.READ_PHONE_STATE);
        this.checkAppSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onClick(View v) {
        if (v == mRegisterButton) {
            showFragment("register_fragment");
        } else if (v == mQuickLoginButton) {
            doGenerateSimpleAccount();
        } else if (v == mResetPasswordButton) {
            // The typed username and password are passed to the reset-password screen as its extra
            // object, without validation.
            final SimpleUserInfo userInfo = new SimpleUserInfo();
            userInfo.setUserName(mInputUserNameEditor.getText().toString().trim());
            userInfo.setPassword(mInputPasswordEditor.getText().toString().trim());
            showFragment("reset_password_fragment", userInfo);
        } else if (v == mLoginButton) {
            doSubmitLoginInfo();
        }
    }

    /**
     * Asks the engine for a generated account; the response is parsed as QuickLoginInfo and
     * handled in the first branch of the success hook.
     */
    private void doGenerateSimpleAccount() {
        // quick register.
        SuchGameSdkEngine.getInstance().quickRegister(obtainHandler(QuickLoginInfo.class));
    }

    private void doSubmitLoginInfo() {
        final String username = mInputUserNameEditor.getText().toString().trim();
        final String password = mInputPasswordEditor.getText().toString().trim();
        // check username and password
        if (!(ToolsUtils.checkAccountUserName(username))) {
            Toast.makeText(getActivity(), getString(getStringIdentifier("sgsdk_common_toast_message_username")), Toast.LENGTH_SHORT).show();
            return;
        }
        // password check
        if (!ToolsUtils.checkAccountPassword(password)) {
            Toast.makeText(getActivity(), getString(getStringIdentifier("sgsdk_common_toast_message_password")), Toast.LENGTH_SHORT).show();
            return;
        }
        // save login simple user information.
        final SimpleUserInfo userInfo = new SimpleUserInfo();
        userInfo.setUserName(username);
        userInfo.setPassword(password);

        // The SimpleUserInfo travels as the handler's extra object and comes back as objects[0] in
        // the success hook, where it receives the user id and is saved; it is not saved if the
        // login fails.
        SuchGameSdkEngine.getInstance().login(username, password, obtainHandler(LoginInfo.class, userInfo));
    }

    @Override
    protected void onSuchGameResponseSuccess(int taskId, Response response, Object... objects) {
        super.onSuchGameResponseSuccess(taskId, response, objects);
        // QuickLoginInfo is tested before LoginInfo, so a response matching both types takes the
        // quick-register path.
        if (response instanceof QuickLoginInfo) {
            final QuickLoginInfo quickLoginInfo = (QuickLoginInfo) response;
            SuchGameSdkEngine.getInstance().setLoginInfo(quickLoginInfo);
            // The generated credentials are copied into a SimpleUserInfo and persisted, and the
            // response itself is passed on with the quick-register flag.
            final SimpleUserInfo userInfo = new SimpleUserInfo();
            userInfo.setUserId(quickLoginInfo.getUserId());
            userInfo.setUserName(quickLoginInfo.getUserName());
            userInfo.setPassword(quickLoginInfo.getPassword());
            // save user information
            SGSharedUtils.saveUserAccount(userInfo);
            showFragment("quick_register_fragment", response);
            return;
        } else if (response instanceof LoginInfo) {
            final LoginInfo loginInfo = (LoginInfo) response;
            SGLog.i(TAG, "login info result: " + loginInfo.toString());
            SuchGameSdkEngine.getInstance().setLoginInfo(loginInfo);
            // Only login requests attach a SimpleUserInfo, so the guard skips saving when the
            // extra object is absent or of another type.
            if (objects != null && objects.length > 0 && (objects[0] instanceof SimpleUserInfo)) {
                ((SimpleUserInfo) objects[0]).setUserId(loginInfo.getUserId());
                // save user information
                SGSharedUtils.saveUserAccount((SimpleUserInfo) objects[0]);
            }
            // An empty or null cellphone asks the listener for the bind-phone screen without
            // dismissing or reporting login success here.
            if (TextUtils.isEmpty(loginInfo.getCellphone())) {
                // if the cellphone empty to bind cellphone.
                showFragment("bind_phone_fragment");
                return;
            } else {
                dismiss();
                SuchGame.getInstance().getSuchGameListener().onLoginSuccess(loginInfo);
                return;
            }
        }
        // Reached for any other response type, including a null response since instanceof is false
        // for null; the dialog closes and the game listener gets CODE_LOGIN_FAIL.
        dismiss();
        SuchGame.getInstance().getSuchGameListener().onError(SuchGameCode.CODE_LOGIN_FAIL, "login info is null.");
    }

}
