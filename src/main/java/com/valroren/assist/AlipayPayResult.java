/*
 * Holds one Alipay payV2 result: the resultStatus code, the memo, and the result JSON decoded by
 * Gson into an AlipayResultInfo. It is Parcelable, and writeToParcel writes status, memo and
 * resultInfo in the same order the Parcel constructor reads them back.
 */
package com.valroren.assist;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public final class AlipayPayResult implements Parcelable {

	private String status;
	private String memo;
	private AlipayResultInfo resultInfo;

	public AlipayPayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}

		// Keys other than resultStatus, result and memo are ignored, and a missing key leaves its
		// field null.
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				status = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				String resultJson = rawResult.get(key);
				Gson gson = new Gson();
				resultInfo = gson.fromJson(resultJson, AlipayResultInfo.class);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			}
		}
	}

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public final AlipayResultInfo getResultInfo() {
		return resultInfo;
	}

	public final String getStatus() {
		return status;
	}

	public final String getMemo() {
		return memo;
	}

	/**
	 * Only the exact string 9000 counts as success; a null status gives false.
	 */
	public boolean isPaySuccess() {
		return TextUtils.equals("9000", status);
	}

	/**
	 * Reads must stay in the order writeToParcel writes, or fields will be misread.
	 */
	protected AlipayPayResult(Parcel in) {
		status = in.readString();
		memo = in.readString();
		resultInfo = in.readParcelable(AlipayResultInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeString(memo);
		dest.writeParcelable(resultInfo, flags);
	}

	public static final Creator<AlipayPayResult> CREATOR = new Creator<AlipayPayResult>() {
		@Override
		public AlipayPayResult createFromParcel(Parcel in) {
			return new AlipayPayResult(in);
		}

		@Override
		public AlipayPayResult[] newArray(int size) {
			return new AlipayPayResult[size];
		}
	};
}
