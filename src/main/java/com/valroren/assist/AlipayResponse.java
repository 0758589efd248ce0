/*
 * Holds the fields of an Alipay app-pay reply. Gson fills it from JSON, and the annotations map
 * the snake_case keys onto the camelCase fields. It is then passed between components as a
 * Parcelable, with the parcel constructor reading the five strings in the same order writeToParcel
 * writes them.
 */
package com.valroren.assist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 支付宝支付响应内容 (alipay_trade_app_pay_response): its result code and message and the trade.
 */
public class AlipayResponse implements Parcelable {

	private String code;
	private String msg;
	@SerializedName("out_trade_no")
	private String outTradeNo;
	@SerializedName("trade_no")
	private String tradeNo;
	@SerializedName("total_amount")
	private String totalAmount;

	public AlipayResponse() {}

	/**
	 * Reads must follow writeToParcel's order exactly; swapping two lines here would put tradeNo
	 * into outTradeNo without any error.
	 */
	protected AlipayResponse(Parcel in) {
		code = in.readString();
		msg = in.readString();
		outTradeNo = in.readString();
		tradeNo = in.readString();
		totalAmount = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(msg);
		dest.writeString(outTradeNo);
		dest.writeString(tradeNo);
		dest.writeString(totalAmount);
	}

	public static final Creator<AlipayResponse> CREATOR = new Creator<AlipayResponse>() {
		@Override
		public AlipayResponse createFromParcel(Parcel in) {
			return new AlipayResponse(in);
		}

		@Override
		public AlipayResponse[] newArray(int size) {
			return new AlipayResponse[size];
		}
	};
}
