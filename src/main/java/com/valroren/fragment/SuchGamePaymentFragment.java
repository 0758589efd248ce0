/*
 * Shows a product's name and price in a payment dialog, lets the user pick WeChat H5 or Alipay,
 * and requests an order from the SDK engine for that product and pay type. When the order request
 * succeeds, the returned pay info goes one of two ways. For Alipay it is handed to an Alipay
 * operation, whose result comes back through onPaySuccess or onError. For WeChat H5 it is parsed
 * as a URI and opened in the WeChat H5 fragment. The paths that end the flow dismiss this dialog
 * and report to the game's SuchGame listener. The product is read from the fragment arguments each
 * time it is needed.
 */
package com.valroren.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valroren.assist.AlipayPayOperation;
import com.valroren.pojo.PayType;
import com.valroren.pojo.ProductInfo;
import com.valroren.protocol.response.OrderInfo;
import com.valroren.protocol.response.Response;
import com.valroren.sdk.SuchGame;
import com.valroren.sdk.SuchGameCode;
import com.valroren.sdk.SuchGamePayListener;
import com.valroren.sdk.SuchGameSdkEngine;

/**
 * 创建SuchGamePaymentFragment.java类.
 * <p>作用: 支付窗口,实现支付的所有逻辑显示
 */
public class SuchGamePaymentFragment extends SuchGameBaseFragment implements View.OnClickListener, SuchGamePayListener {

    /** SuchGamePaymentFragment.java类的静态TAG标识 */
    private static final String TAG = "SuchGamePaymentFragment";
    /** 商品信息参数Key */
    private static final String BUNDLE_KEY_GOODS = "goods_info";

    /** 关闭按钮 */
    private ImageButton mCLoseImageButton;
    /** 微信支付H5按钮 */
    private Button mWechatPayButton;
    /** 支付宝支付按钮 */
    private Button mAlipayPayButton;

    /** 商品名称显示 */
    private TextView mGoodsNameText;
    /** 商品价格显示 */
    private TextView mGoodsPriceText;

    /** 创建订单请求任务ID */
    private int mCreateOrderTaskId;

    /** 创建SuchGamePaymentFragment实例 */
    public static final SuchGamePaymentFragment newInstance(ProductInfo payProduct, SuchGameFragmentListener listener) {
        SuchGamePaymentFragment paymentFragment = new SuchGamePaymentFragment();
        // The product is stored under BUNDLE_KEY_GOODS, the same key getGoodsInfo reads, so it is
        // available again whenever the view or an order request needs it.
        paymentFragment.setFragmentListener(listener)//
                .putParcelable(BUNDLE_KEY_GOODS, payProduct);
        return paymentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("sgsdk_payment_fragment"));

        mCLoseImageButton = contentView.findViewById(getViewIdentifier("sgsdk_payment_close_imgbtn"));
        mGoodsNameText = contentView.findViewById(getViewIdentifier("sgsdk_payment_goods_name"));
        mGoodsPriceText = contentView.findViewById(getViewIdentifier("sgsdk_payment_goods_price"));
        mWechatPayButton = contentView.findViewById(getViewIdentifier("sgsdk_payment_wechat_btn"));
        mAlipayPayButton = contentView.findViewById(getViewIdentifier("sgsdk_payment_alipay_btn"));

        // All three buttons share this fragment as listener, and onClick tells them apart by
        // reference.
        mCLoseImageButton.setOnClickListener(this);
        mWechatPayButton.setOnClickListener(this);
        mAlipayPayButton.setOnClickListener(this);

        // Runs after the views are looked up, since it writes into the two text fields.
        initPaymentGoodsInfo();
        return contentView;
    }

    /** 初始化支付商品信息UI显示 */
    private void initPaymentGoodsInfo() {
        ProductInfo goodsInfo = getGoodsInfo();
        // With no product argument, both text fields keep whatever text the layout gives them.
        if (goodsInfo != null) {
            int price_resid = getStringIdentifier("sgsdk_payment_goods_price");
            // The stored price is divided by 100 for display, so a product price of 600 is passed
            // as 6.0 to the price format string.
            double formatPrice = goodsInfo.getProductPrice() / 100.0d;
            mGoodsPriceText.setText(getString(price_resid, formatPrice));

            mGoodsNameText.setText(goodsInfo.getProductName());
        }
    }

    /** 获取商品信息实例 */
    private ProductInfo getGoodsInfo() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Returns null when no product was put in the arguments, and both callers check for
            // this.
            return arguments.getParcelable(BUNDLE_KEY_GOODS);
        }
        return null;
    }

    /**
     * Fragment View的UI点击事件处理回调.
     *
     * @param v 要点击的View
     */
    @Override
    public void onClick(View v) {
        if (v == mCLoseImageButton) {// 关闭按钮
            dismiss();
        } else if (v == mWechatPayButton) {// 微信H5支付按钮点击
            doCreateOrderInfo(PayType.WECHAT_H5);
        } else if (v == mAlipayPayButton) {// 支付宝支付按钮
            doCreateOrderInfo(PayType.ALIPAY);
        } else {// 未知类型
            doCreateOrderInfo(PayType.UNKNOWN);
        }
    }

    /** 执行创建订单信息请求 */
    private void doCreateOrderInfo(PayType payType) {
        ProductInfo goodsInfo = getGoodsInfo();
        if (goodsInfo != null) {
            // 执行创建订单请求
            mCreateOrderTaskId = SuchGameSdkEngine.getInstance().createOrderInfo(goodsInfo, payType, obtainHandler(OrderInfo.class, payType));
        } else {// 提示
            // Without a product no request is sent, and the user only sees a short toast.
            String toast_message = getString(getStringIdentifier("sgsdk_common_toast_message_payment_product"));
            Toast.makeText(getActivity(), toast_message, Toast.LENGTH_SHORT).show();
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
        // Responses whose task id differs from the last order request, or that are not OrderInfo,
        // are dropped without dismissing the dialog.
        if (taskId == mCreateOrderTaskId) {
            if (response instanceof OrderInfo) {
                PayType payType = (PayType) extras[0];
                switch (payType) {
                    case ALIPAY:// 支付宝支付
                        // 调起支付宝支付操作
                        String payInfo = ((OrderInfo) response).getPayInfo();
                        // This fragment is the pay listener, so the Alipay result arrives in
                        // onPaySuccess or onError below; the dialog stays open meanwhile.
                        new AlipayPayOperation(getActivity(), this).execute(payInfo);
                        break;
                    case WECHAT_H5:// 微信H5支付
                        String h5Uri = ((OrderInfo) response).getPayInfo();
                        // Here the pay info is treated as a URL string and handed to the WeChat H5
                        // fragment as a parsed Uri.
                        showFragment("wechat_h5_fragment", Uri.parse(h5Uri));
                        break;
                }
            }
        }
    }

    /** 支付宝支付成功后的回调事件. */
    @Override
    public void onPaySuccess() {
        // Results that arrive while the fragment is not resumed are ignored: the dialog is not
        // dismissed and the game listener is not told.
        if (isResumed()) {
            dismiss();
            SuchGame.getInstance().getSuchGameListener().onPaySuccess();
        }
    }

    /**
     * 支付宝支付失败后的回调事件.
     *
     * @param code 支付宝响应码
     * @param msg  支付宝提示信息
     */
    @Override
    public void onError(int code, String msg) {
        if (isResumed()) {
            dismiss();
            String text_message;
            // The game listener receives the original code but a localized message chosen here.
            // Any code other than pay fail or pay cancel gets the unknown-error text.
            switch (code) {
                case SuchGameCode.CODE_PAY_FAIL:// 支付宝支付失败
                    text_message = getString(getStringIdentifier("sgsdk_payment_goods_pay_failed"));
                    break;
                case SuchGameCode.CODE_PAY_CANCEL:// 支付宝取消支付
                    text_message = getString(getStringIdentifier("sgsdk_payment_goods_pay_cancel"));
                    break;
                default:// 未知错误
                    text_message = getString(getStringIdentifier("sgsdk_payment_goods_pay_unknown"));
                    break;
            }
            SuchGame.getInstance().getSuchGameListener().onError(code, text_message);
        }
    }

    /**
     * SuchGame资源SDK请求发生错误的回调事件.
     *
     * @param taskId    任务ID
     * @param exception 请求出现的异常对象
     * @param extras    额外信息的对象
     */
    @Override
    protected void onSuchGameResponseException(int taskId, Exception exception, Object... extras) {
        super.onSuchGameResponseException(taskId, exception, extras);
        // Any request failure ends the flow, whatever the task id: the dialog closes and the game
        // sees a pay failure with the generic exception text.
        dismiss();
        String text_message = getString(getStringIdentifier("sgsdk_payment_goods_pay_exception"));
        SuchGame.getInstance().getSuchGameListener().onError(SuchGameCode.CODE_PAY_FAIL, text_message);
    }

    /**
     * SuchGame资源SDK请求时取消的回调事件.
     *
     * @param taskId 任务ID
     * @param extras 额外信息的对象
     */
    @Override
    protected void onSuchGameResponseCancel(int taskId, Object... extras) {
        super.onSuchGameResponseCancel(taskId, extras);
        // A cancelled request is reported as a payment cancel, reusing the same text as a
        // cancelled Alipay payment.
        dismiss();
        String text_message = getString(getStringIdentifier("sgsdk_payment_goods_pay_cancel"));
        SuchGame.getInstance().getSuchGameListener().onError(SuchGameCode.CODE_PAY_CANCEL, text_message);
    }
}
