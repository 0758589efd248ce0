/*
 * Hashes the UTF-8 bytes of a string with the platform MD5 digest and turns the 16-byte result
 * into 32 uppercase hex characters, returning an empty string on null or empty input or when the
 * digest or encoding lookup fails.
 */
package com.valroren.secret;

import android.text.TextUtils;

import com.valroren.utils.SGLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密类
*/
public final class MD5 {
    private static final String TAG = "MD5";


    private MD5() {
    }

    /**
     * 对字符串进行 MD5 加密, 字符串按 "UTF-8" 编码
     *
     * @param source 需要加密的字符串
     * @return 加密后的 MD5 32位 大写字符串, 失败或输入为空时返回空串
     */
    public static String encrypt(String source) {
        if (!TextUtils.isEmpty(source)) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] result = digest.digest(source.getBytes("UTF-8"));
                //将每个字节转换成2个16进制字符串
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < result.length; i++) {
                    //将int型的result[i]转换成10进制的无符号整数（0和正整数），然后再转换成16进制的字符串
                    int c = result[i];
                    // Java bytes are signed, so 0xF0 reads as -16; adding 256 gives 240, which
                    // prints as f0.
                    if (c < 0) {
                        c = c + 256;
                    }
                    // Values below 16 print as one digit, e.g. 10 as a, so the leading 0 keeps two
                    // characters per byte and 32 in all.
                    if (c < 16) {
                        sb.append("0");//小于16还有加一个"0"
                    }
                    sb.append(Integer.toHexString(c));
                }

                return sb.toString().toUpperCase();
            } catch (NoSuchAlgorithmException e) {
                SGLog.e(TAG, "NoSuchAlgorithmException");
            } catch (UnsupportedEncodingException e) {
                SGLog.e(TAG, "UnsupportedEncodingException");
            }
        }
        return "";
    }

}
