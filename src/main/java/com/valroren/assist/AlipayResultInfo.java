/*
 * Gson target for the JSON in Alipay's result field. @SerializedName maps the snake_case keys
 * sign_type and alipay_trade_app_pay_response onto Java fields, while sign matches by name. It is
 * Parcelable so it can travel inside AlipayPayResult, writing sign, signType and alipayResponse in
 * the order the Parcel constructor reads them.
 */
package com.valroren.assist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 支付宝支付响应
 */
public class AlipayResultInfo implements Parcelable {

	private String sign;// 签名
	@SerializedName("sign_type")
	private String signType;// 签名类型
	@SerializedName("alipay_trade_app_pay_response")
	private AlipayResponse alipayResponse;// 响应信息

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public AlipayResponse getAlipayResponse() {
		return alipayResponse;
	}

	public void setAlipayResponse(AlipayResponse alipayResponse) {
		this.alipayResponse = alipayResponse;
	}

	/**
	 * Public no-argument constructor, which Gson can use when building instances from JSON.
	 */
	public AlipayResultInfo() {}

	protected AlipayResultInfo(Parcel in) {
		sign = in.readString();
		signType = in.readString();
		alipayResponse = in.readParcelable(AlipayResponse.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sign);
		dest.writeString(signType);
		// writeParcelable requires AlipayResponse to be Parcelable; a null response is written and
		// read back as null.
		dest.writeParcelable(alipayResponse, flags);
	}

	public static final Creator<AlipayResultInfo> CREATOR =
			new Creator<AlipayResultInfo>() {
		@Override
		public AlipayResultInfo createFromParcel(Parcel in) {
			return new AlipayResultInfo(in);
		}

		@Override
		public AlipayResultInfo[] newArray(int size) {
			return new AlipayResultInfo[size];
		}
	};
}
