/*
 * Collects a user name and a password typed twice, validates them locally, and sends a
 * registration request through the SDK engine. The typed credentials travel with the request
 * handler as a SimpleUserInfo and come back in the success callback. There they are saved together
 * with the new user id, and the returned login info is cached in the engine. Success leads to the
 * phone-binding fragment. A response that is not login info dismisses the dialog and reports a
 * login failure to the game listener.
 */
package com.valroren.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valroren.protocol.request.SimpleUserInfo;
import com.valroren.protocol.response.LoginInfo;
import com.valroren.protocol.response.Response;
import com.valroren.sdk.SuchGame;
import com.valroren.sdk.SuchGameCode;
import com.valroren.sdk.SuchGameSdkEngine;
import com.valroren.utils.SGSharedUtils;
import com.valroren.utils.ToolsUtils;

/**
 * 创建SuchGameRegisterFragment.java类.
 * <p>作用: 常规注册操作窗口
 */
public class SuchGameRegisterFragment extends SuchGameBaseFragment implements View.OnClickListener {

    /** 关闭按钮 */
    private ImageButton mCLoseImageButton;
    /** 注册按钮 */
    private Button mRegisterButton;
    /** 输入用户名内容显示 */
    private EditText mInputUserNameEditor;
    /** 输入密码内容显示 */
    private EditText mInputPasswordEditor;
    /** 确认密码内容显示 */
    private EditText mConfirmPasswordEditor;

    /** 创建SuchGameRegisterFragment实例 */
    public static final SuchGameRegisterFragment newInstance(SuchGameFragmentListener listener) {
        SuchGameRegisterFragment registerFragment = new SuchGameRegisterFragment();
        // No arguments are set, since this fragment takes no input besides the listener.
        registerFragment.setFragmentListener(listener);
        return registerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("sgsdk_register_fragment"));

        mCLoseImageButton = contentView.findViewById(getViewIdentifier("sgsdk_register_close_imgbtn"));
        mRegisterButton = contentView.findViewById(getViewIdentifier("sgsdk_register_submit_btn"));
        mInputUserNameEditor = contentView.findViewById(getViewIdentifier("sgsdk_register_username"));
        mInputPasswordEditor = contentView.findViewById(getViewIdentifier("sgsdk_register_password"));
        mConfirmPasswordEditor = contentView.findViewById(getViewIdentifier("sgsdk_register_password_again"));

        // Only the close and register buttons get click handling; the text fields are read when
        // register is pressed.
        mCLoseImageButton.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        return contentView;
    }

    /**
     * Fragment View的UI点击事件处理回调.
     *
     * @param v 要点击的View
     */
    @Override
    public void onClick(View v) {
        if (v == mCLoseImageButton) {// 关闭按钮
            // Closing returns to the login fragment rather than dismissing the dialog.
            showFragment("login_fragment");
        } else if (v == mRegisterButton) {// 注册按钮
            doSubmitRegisterInfo();
        }
    }

    /** 提交用户的注册信息 */
    private void doSubmitRegisterInfo() {
        // All three inputs are trimmed, passwords included, so leading and trailing spaces never
        // count: " abc " and "abc" compare as equal.
        String userName = mInputUserNameEditor.getText().toString().trim();
        String password = mInputPasswordEditor.getText().toString().trim();
        String passwordAgain = mConfirmPasswordEditor.getText().toString().trim();
        // Checks run in the order user name, password, confirmation. The first failure shows its
        // toast and nothing is sent.
        if (!ToolsUtils.checkAccountUserName(userName)) {
            String toast_message_username = getString(getStringIdentifier("sgsdk_common_toast_message_username"));
            Toast.makeText(getActivity(), toast_message_username, Toast.LENGTH_SHORT).show();
        } else if (!ToolsUtils.checkAccountPassword(password)) {
            String toast_message_password = getString(getStringIdentifier("sgsdk_common_toast_message_password"));
            Toast.makeText(getActivity(), toast_message_password, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(passwordAgain, password)) {
            String toast_message_password = getString(getStringIdentifier("sgsdk_common_toast_message_diff_password"));
            Toast.makeText(getActivity(), toast_message_password, Toast.LENGTH_SHORT).show();
            // On a mismatch both password fields are cleared so the user types them again, while
            // the user name is kept.
            mInputPasswordEditor.setText("");
            mConfirmPasswordEditor.setText("");
        } else {
            SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
            simpleUserInfo.setUserName(userName);
            simpleUserInfo.setPassword(password);
            //执行用户手动注册操作
            SuchGameSdkEngine.getInstance().register(userName, password, obtainHandler(LoginInfo.class, simpleUserInfo));
        }
    }

    /**
     * SuchGame资源SDK请求成功的回调事件.
     *
     * @param taskId   任务ID
     * @param response 请求成功后的Response对象
     * @param extras   额外信息的对象
     */
    @Override
    protected void onSuchGameResponseSuccess(int taskId, Response response, Object... extras) {
        super.onSuchGameResponseSuccess(taskId, response, extras);
        if (response instanceof LoginInfo) {
            final LoginInfo loginInfo = (LoginInfo) response;
            //缓存已登陆用户的登录信息
            SuchGameSdkEngine.getInstance().setLoginInfo(loginInfo);
            //缓存已登陆用户的静态信息（用户名、密码）
            if (extras != null && extras.length > 0 && extras[0] instanceof SimpleUserInfo) {
                ((SimpleUserInfo) extras[0]).setUserId(loginInfo.getUserId());
                SGSharedUtils.saveUserAccount(((SimpleUserInfo) extras[0]));
            }
            //展示绑定手机窗口
            showFragment("bind_phone_fragment");
        } else {
            dismiss();
            //通知用户登录的信息为空的错误提示
            SuchGame.getInstance().getSuchGameListener().onError(SuchGameCode.CODE_LOGIN_FAIL, "login info is null.");
        }
    }
}
