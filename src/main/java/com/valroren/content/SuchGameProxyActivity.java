/*
 * Opens the SDK's dialog screens inside the host Activity. After the base onCreate stores the
 * activity, it shows the splash dialog. From then on it serves as the SuchGameFragmentListener
 * that each dialog calls to move to the next screen. onShowFragment dismisses the calling dialog,
 * picks a DialogFragment subclass by tag, takes an optional first argument only when its type
 * matches, and passes itself to the new dialog so the chain can continue. onDismissFragment does
 * nothing.
 */
package com.valroren.content;

import android.app.Activity;
import android.app.DialogFragment;
import android.net.Uri;
import android.text.TextUtils;

import com.valroren.fragment.SuchGameBindPhoneFragment;
import com.valroren.fragment.SuchGameFragmentListener;
import com.valroren.fragment.SuchGameLoginFragment;
import com.valroren.fragment.SuchGamePaymentFragment;
import com.valroren.fragment.SuchGameQuickRegisterFragment;
import com.valroren.fragment.SuchGameRegisterFragment;
import com.valroren.fragment.SuchGameResetPasswordFragment;
import com.valroren.fragment.SuchGameSplashFragment;
import com.valroren.fragment.SuchGameWeChatH5Fragment;
import com.valroren.pojo.ProductInfo;
import com.valroren.protocol.request.SimpleUserInfo;
import com.valroren.protocol.response.QuickLoginInfo;
import com.valroren.utils.SGSharedUtils;

import java.util.List;

/**
 * 游戏SDK相关activity生命周期管理，这里包含了纵向横向activity管理的实现
 */
public final class SuchGameProxyActivity
        extends SuchGameAbsActivity
        implements SuchGameFragmentListener {

    private static final String TAG = "SuchGameProxyActivity";

    // ------------------------------ Fragment生命周期管理 ------------------------------ //
    public static final String SUCH_FRAGMENT_SPLASH = "splash_fragment";
    /**
     * Each tag is both the routing key compared in onShowFragment and the tag the dialog is
     * registered under in the FragmentManager.
     */
    public static final String SUCH_FRAGMENT_LOGIN = "login_fragment";
    public static final String SUCH_FRAGMENT_REGISTER = "register_fragment";
    public static final String SUCH_FRAGMENT_QUICK_REGISTER = "quick_register_fragment";
    public static final String SUCH_FRAGMENT_BIND_PHONE = "bind_phone_fragment";
    public static final String SUCH_FRAGMENT_RESET_PASSWORD = "reset_password_fragment";
    public static final String SUCH_FRAGMENT_PAYMENT = "payment_fragment";
    public static final String SUCH_FRAGMENT_WECHAT_H5 = "wechat_h5_fragment";

    @Override
    public void onCreate(Activity activity) {
        // Must come first: it sets the activity that getFragmentManager reads, and without it the
        // splash dialog would get a null manager.
        super.onCreate(activity);
        // 先展示闪屏fragment
        onShowFragment(null, SUCH_FRAGMENT_SPLASH);
    }

    @Override
    public void onShowFragment(DialogFragment parentFragment, String fragmentTag, Object... objects) {
        // Null for the first splash and whenever the caller has no dialog to close; otherwise the
        // caller is dismissed before the next dialog appears.
        if (parentFragment != null) {
            parentFragment.dismiss();
        }

        if (TextUtils.equals(SUCH_FRAGMENT_SPLASH, fragmentTag)) {
            // 展示闪屏fragment
            DialogFragment splashFragment = SuchGameSplashFragment
                    .newInstance(this);
            splashFragment.show(getFragmentManager(), SUCH_FRAGMENT_SPLASH);

        } else if (TextUtils.equals(SUCH_FRAGMENT_LOGIN, fragmentTag)) {
            // 展示登录fragment
            SimpleUserInfo data = null;
            // An explicit SimpleUserInfo wins; otherwise the first saved user is prefilled, and
            // with none saved the login dialog gets null. The list from readAllUserSimpleUserInfo
            // is used without a null check, so it must not return null.
            if (objects.length > 0 && objects[0] instanceof SimpleUserInfo) {
                data = (SimpleUserInfo) objects[0];
            } else {
                List<SimpleUserInfo> sharedSimpleUserInfoList = SGSharedUtils.readAllUserSimpleUserInfo();
                if (!sharedSimpleUserInfoList.isEmpty()) {
                    // 取第一条已保存的用户数据显示
                    data = sharedSimpleUserInfoList.get(0);
                }
            }

            DialogFragment loginFragment = SuchGameLoginFragment
                    .newInstance(data, this);
            loginFragment.show(getFragmentManager(), SUCH_FRAGMENT_LOGIN);

        } else if (TextUtils.equals(SUCH_FRAGMENT_REGISTER, fragmentTag)) {
            // 展示注册fragment
            DialogFragment registerFragment = SuchGameRegisterFragment
                    .newInstance(this);
            registerFragment.show(getFragmentManager(), SUCH_FRAGMENT_REGISTER);

        } else if (TextUtils.equals(SUCH_FRAGMENT_BIND_PHONE, fragmentTag)) {
            DialogFragment bindPhoneFragment = SuchGameBindPhoneFragment
                    .newInstance(this);
            bindPhoneFragment.show(getFragmentManager(), SUCH_FRAGMENT_BIND_PHONE);
        } else if (TextUtils.equals(SUCH_FRAGMENT_RESET_PASSWORD, fragmentTag)) {
            SimpleUserInfo data = null;
            // Unlike login, no saved user is looked up here; a missing or mismatched argument
            // passes null.
            if (objects.length > 0 && objects[0] instanceof SimpleUserInfo) {
                data = (SimpleUserInfo) objects[0];
            }

            DialogFragment resetPasswordFragment = SuchGameResetPasswordFragment
                    .newInstance(data, this);
            resetPasswordFragment.show(getFragmentManager(), SUCH_FRAGMENT_RESET_PASSWORD);

        } else if (TextUtils.equals(SUCH_FRAGMENT_PAYMENT, fragmentTag)) {
            // 展示支付fragment
            ProductInfo data = null;
            // A missing argument or one of another type leaves data null, and the payment dialog
            // still opens.
            if (objects.length > 0 && objects[0] instanceof ProductInfo) {
                data = (ProductInfo) objects[0];
            }
            DialogFragment paymentFragment = SuchGamePaymentFragment
                    .newInstance(data, this);
            paymentFragment.show(getFragmentManager(), SUCH_FRAGMENT_PAYMENT);

        } else if (TextUtils.equals(SUCH_FRAGMENT_QUICK_REGISTER, fragmentTag)) {
            // 展示快速注册fragment
            QuickLoginInfo data = null;
            if (objects.length > 0 && objects[0] instanceof QuickLoginInfo) {
                data = (QuickLoginInfo) objects[0];
            }
            DialogFragment quickRegisterFragment = SuchGameQuickRegisterFragment
                    .newInstance(data, this);
            quickRegisterFragment.show(getFragmentManager(), SUCH_FRAGMENT_QUICK_REGISTER);

        } else {
            // 展示微信H5页面
            Uri data = null;
            // This else branch serves the WeChat H5 tag and any tag not matched above, null
            // included, so an unknown tag opens the WeChat H5 dialog.
            if (objects.length > 0 && objects[0] instanceof Uri) {
                data = (Uri) objects[0];
            }
            DialogFragment wechatH5Fragment = SuchGameWeChatH5Fragment
                    .newInstance(data, this);
            wechatH5Fragment.show(getFragmentManager(), SUCH_FRAGMENT_WECHAT_H5);
        }
    }

    /**
     * Dismissing a dialog starts no follow-up screen here.
     */
    @Override
    public void onDismissFragment(DialogFragment parentFragment) {
        // activity代理这里暂时不需要任何逻辑实现
    }
}
