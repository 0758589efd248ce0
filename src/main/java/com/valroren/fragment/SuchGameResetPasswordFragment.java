/*
 * Shows a password-reset form with account, SMS code and new password fields, built on the SMS
 * countdown logic in SuchGameVerifyFragment. The user info passed to newInstance prefills the
 * account field and is handed back when the form is closed. The send button checks the account
 * name and calls requestVerifyCode with USERNAME_VERIFY. The submit button checks all three fields
 * and starts a reset task whose id is kept in mResetPasswordTaskId. When that task succeeds, a
 * toast is shown and the login fragment opens with the account name.
 */
package com.valroren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valroren.pojo.VerifyType;
import com.valroren.protocol.request.SimpleUserInfo;
import com.valroren.protocol.response.Response;
import com.valroren.sdk.SuchGameSdkEngine;
import com.valroren.utils.ToolsUtils;

/**
 * 通行证密码重设界面
 *
 */
public class SuchGameResetPasswordFragment extends SuchGameVerifyFragment
        implements View.OnClickListener {

    private static final String BUNDLE_KEY_USER_INFO = "user_info";

    private ImageButton mCLoseImageButton;
    private EditText mUserNameEditor;
    private EditText mSmsCodeEditor;
    private EditText mInputPasswordEditor;
    private Button mSendSmsCodeButton;
    private Button mSubmitInfoButton;

    /**
     * Id returned by resetUserPassword. onSuchGameResponseSuccess compares incoming task ids with
     * it, so other successful responses do not take the reset path.
     */
    private int mResetPasswordTaskId;

    public static final SuchGameResetPasswordFragment newInstance(SimpleUserInfo info,
                                                                  SuchGameFragmentListener listener) {
        SuchGameResetPasswordFragment fragment = new SuchGameResetPasswordFragment();
        // The user info is stored under BUNDLE_KEY_USER_INFO, the key getLoginUserInfo reads back
        // from the arguments. If it comes back null, initLoginUserInfo leaves the account field
        // empty.
        fragment.setFragmentListener(listener)
                .putParcelable(BUNDLE_KEY_USER_INFO, info);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = doInflateContentView(inflater, container,
                getLayoutIdentifier("sgsdk_reset_password_fragment"));

        mCLoseImageButton = view.findViewById(getViewIdentifier("sgsdk_reset_password_close_imgbtn"));
        mUserNameEditor = view.findViewById(getViewIdentifier("sgsdk_reset_password_account"));
        mSmsCodeEditor = view.findViewById(getViewIdentifier("sgsdk_reset_password_verify_code_et"));
        mInputPasswordEditor = view.findViewById(getViewIdentifier("sgsdk_reset_password_input_et"));
        mSendSmsCodeButton = view.findViewById(getViewIdentifier("sgsdk_reset_password_send_sms"));
        mSubmitInfoButton = view.findViewById(getViewIdentifier("sgsdk_reset_password_submit_btn"));

        // All three clicks go to onClick, which tells the buttons apart by reference.
        mCLoseImageButton.setOnClickListener(this);
        mSendSmsCodeButton.setOnClickListener(this);
        mSubmitInfoButton.setOnClickListener(this);

        initLoginUserInfo();
        return view;
    }


    private void initLoginUserInfo() {
        SimpleUserInfo loginUserInfo = getLoginUserInfo();
        if (loginUserInfo != null) {
            mUserNameEditor.setText(loginUserInfo.getUserName());
        }

    }

    private SimpleUserInfo getLoginUserInfo() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getParcelable(BUNDLE_KEY_USER_INFO);
        }
        return null;
    }


    /**
     * Gives the base class the button its countdown locks and later relabels.
     */
    @Override
    protected Button getSendVerifyCodeView() {
        return mSendSmsCodeButton;
    }

    @Override
    protected EditText getEditorVerifyCodeView() {
        return mSmsCodeEditor;
    }


    @Override
    public void onClick(View v) {
        if (v == mCLoseImageButton) {
            // Closing returns to the login fragment with the same user info this fragment was
            // created with.
            showFragment("login_fragment", getLoginUserInfo());
        } else if (v == mSendSmsCodeButton) {
            requestSendSmsCode();
        } else if (v == mSubmitInfoButton) {
            doSubmitResetPassword();
        }
    }

    /**
     * 发送验证码请求
     */
    private void requestSendSmsCode() {
        String accountUserName = mUserNameEditor.getText().toString().trim();

        // An invalid account name stops here with a toast, so no SMS request is sent and no
        // countdown starts.
        if (!ToolsUtils.checkAccountUserName(accountUserName)) {
            String message = getString(getStringIdentifier("sgsdk_common_toast_message_username"));
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        requestVerifyCode(accountUserName, VerifyType.USERNAME_VERIFY);
    }

    private void doSubmitResetPassword() {
        String accountUserName = mUserNameEditor.getText().toString().trim();
        if (!ToolsUtils.checkAccountUserName(accountUserName)) {
            String message = getString(getStringIdentifier("sgsdk_common_toast_message_username"));
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }

        String verifyCode = mSmsCodeEditor.getText().toString().trim();
        // The code must be numeric and at most 10 digits, so Long.valueOf cannot overflow. It must
        // also be strictly below Integer.MAX_VALUE, so Integer.parseInt below succeeds. For
        // example, "123456" passes, while "2147483648" and "2147483647" both fall through to the
        // verify-code toast.
        if (ToolsUtils.checkNumber(verifyCode) && verifyCode.length() <= 10
                && Long.valueOf(verifyCode) < Integer.MAX_VALUE) {
            String password = mInputPasswordEditor.getText().toString().trim();
            // The password is checked only after the code passes, so a bad code shows the code
            // toast even when the password is also invalid.
            if (!ToolsUtils.checkAccountPassword(password)) {
                String message = getString(getStringIdentifier("sgsdk_common_toast_message_password"));
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return;
            }

            // The engine reports back through the handler as Response objects, and the returned id
            // is matched later in onSuchGameResponseSuccess.
            mResetPasswordTaskId = SuchGameSdkEngine.getInstance()
                    .resetUserPassword(accountUserName, password,
                            Integer.parseInt(verifyCode), obtainHandler(Response.class));

        } else {
            String message = getString(getStringIdentifier("sgsdk_common_toast_message_verify_code"));
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    protected void onSuchGameResponseSuccess(int taskId, Response response, Object... args) {
        super.onSuchGameResponseSuccess(taskId, response, args);

        // Only the reset task leads to the login screen; other successes get only the base class
        // handling.
        if (taskId == mResetPasswordTaskId) {
            String message = getString(getStringIdentifier("sgsdk_common_toast_message_reset_password"));
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

            // A new SimpleUserInfo carrying only the typed account name is passed on, not the
            // original argument, so the login screen shows the account that was just reset.
            SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
            simpleUserInfo.setUserName(mUserNameEditor.getText().toString().trim());
            showFragment("login_fragment", simpleUserInfo);
        }
    }
}
