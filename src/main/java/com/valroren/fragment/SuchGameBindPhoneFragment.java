/*
 * Shows a dialog where the user enters a cellphone number and an SMS verification code to bind
 * that number. The send button checks the number and calls the inherited requestVerifyCode, while
 * the two overrides hand the send button and code editor to SuchGameVerifyFragment. The submit
 * button checks both fields and starts bindCellphone, keeping its task id so the success hook
 * reacts only to that task. Closing the dialog and a successful bind both dismiss it and report
 * onLoginSuccess with the engine's current login info.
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
import com.valroren.protocol.response.LoginInfo;
import com.valroren.protocol.response.Response;
import com.valroren.sdk.SuchGame;
import com.valroren.sdk.SuchGameSdkEngine;
import com.valroren.utils.ToolsUtils;

/**
 * this class use {@link DialogFragment} extends
 * <p/>
 * bind cellphone.
 */
public class SuchGameBindPhoneFragment extends SuchGameVerifyFragment implements View.OnClickListener {

    private ImageButton mCLoseImageButton;
    private Button mBindCellphoneButton;
    private EditText mBindCellphoneEditor, mVerifyCodeEditor;
    private Button mSendSmsCodeButton;
    /**
     * Task id returned by bindCellphone; compared in onSuchGameResponseSuccess so responses of
     * other tasks started by this fragment do not close the dialog.
     */
    private int mBindTaskId;

    /**
     * Stores the listener in the arguments so the base class can report dismissal to it.
     */
    public static final SuchGameBindPhoneFragment newInstance(SuchGameFragmentListener listener) {
        SuchGameBindPhoneFragment fragment = new SuchGameBindPhoneFragment();
        fragment.setFragmentListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("sgsdk_bind_phone_fragment"));

        mCLoseImageButton = contentView.findViewById(getViewIdentifier("sgsdk_bind_phone_close_imgbtn"));
        mBindCellphoneEditor = contentView.findViewById(getViewIdentifier("sgsdk_bind_phone_cellphone"));
        mVerifyCodeEditor = contentView.findViewById(getViewIdentifier("sgsdk_bind_phone_verify_code_et"));
        mSendSmsCodeButton = contentView.findViewById(getViewIdentifier("sgsdk_bind_phone_send_sms_btn"));
        mBindCellphoneButton = contentView.findViewById(getViewIdentifier("sgsdk_bind_phone_submit_btn"));

        mCLoseImageButton.setOnClickListener(this);
        mSendSmsCodeButton.setOnClickListener(this);
        mBindCellphoneButton.setOnClickListener(this);
        return contentView;
    }

    /**
     * Supplies the send button to SuchGameVerifyFragment.
     */
    @Override
    protected Button getSendVerifyCodeView() {
        return mSendSmsCodeButton;
    }

    @Override
    protected EditText getEditorVerifyCodeView() {
        return mVerifyCodeEditor;
    }

    @Override
    public void onClick(View v) {
        // Closing is handled like finishing the flow: dismissFragment also reports a login
        // success, so skipping the bind still completes login.
        if (v == mCLoseImageButton) {
            dismissFragment();
        } else if (v == mSendSmsCodeButton) {
            requestSendSmsCode();
        } else if (v == mBindCellphoneButton) {
            doSubmitBindCellphone();
        }
    }

    private void requestSendSmsCode() {
        final String cellphone = mBindCellphoneEditor.getText().toString().trim();
        // check cellphone.
        if (!ToolsUtils.checkCellphone(cellphone)) {
            Toast.makeText(getActivity(), getString(getStringIdentifier("sgsdk_common_toast_message_cellphone")), Toast.LENGTH_SHORT).show();
            return;
        }
        // request a send sms code with bind task.
        requestVerifyCode(cellphone, VerifyType.PHONE_VERIFY);
    }

    private void doSubmitBindCellphone() {
        final String cellphone = mBindCellphoneEditor.getText().toString().trim();
        // check cellphone
        if (!ToolsUtils.checkCellphone(cellphone)) {
            Toast.makeText(getActivity(), getString(getStringIdentifier("sgsdk_common_toast_message_cellphone")), Toast.LENGTH_SHORT).show();
            return;
        }
        final String verifycode = mVerifyCodeEditor.getText().toString().trim();
        // check verify code.
        if (!ToolsUtils.checkNumber(verifycode) || verifycode.length() > 10 || Long.valueOf(verifycode) >= Integer.MAX_VALUE) {
            Toast.makeText(getActivity(), getString(getStringIdentifier("sgsdk_common_toast_message_verify_code")), Toast.LENGTH_SHORT).show();
            return;
        }
        // bind cellphone
        mBindTaskId = SuchGameSdkEngine.getInstance().bindCellphone(cellphone, Integer.parseInt(verifycode), obtainHandler(Response.class));
    }

    @Override
    protected void onSuchGameResponseSuccess(int taskId, Response response, Object... objects) {
        super.onSuchGameResponseSuccess(taskId, response, objects);
        if (mBindTaskId == taskId) {
            dismissFragment();
            return;
        }
    }

    /**
     * Dismisses first, then hands the engine's stored login info to the game's listener.
     */
    private void dismissFragment() {
        dismiss();
        LoginInfo loginInfo = SuchGameSdkEngine.getInstance().getLoginInfo();
        SuchGame.getInstance().getSuchGameListener().onLoginSuccess(loginInfo);
    }

}
