/*
 * Builds the uppercase MD5 signature of a WeChat app payment request from the class's fixed app,
 * partner and key constants, plus the caller's prepayId and nonceStr.
 */
package com.melmenia.pdlx.utils;

import com.melmenia.aextreme.afinal.utils.TimeUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 微信 App 支付 PayReq 的签名。参数与支付页填入 PayReq 的一致：appId、partnerId、
 * prepayId、nonceStr、packageValue "Sign=WXPay"、当前秒级时间戳。
 */
public class WXUtil {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
    private static final String API_KEY = "YOUR_WX_API_KEY";

    /** MD5(按键名排序的 k=v&…&key=API密钥)，大写十六进制。时间戳在此重新取当前秒。 */
    public static String genPayReq(String prepayId, String nonceStr) {
        // Milliseconds divided by 1000 give whole Unix seconds as a string.
        String timeStamp = TimeUtils.getCurTimeMills() / 1000 + "";
        // The keys are already in ascending order, from appid to timestamp. key is appended last,
        // outside that order, as the signing rule requires.
        String text = "appid=" + APP_ID
                + "&noncestr=" + nonceStr
                + "&package=Sign=WXPay"
                + "&partnerid=" + PARTNER_ID
                + "&prepayid=" + prepayId
                + "&timestamp=" + timeStamp
                + "&key=" + API_KEY;
        try {
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // b & 0xff removes the sign extension, so each byte gives two hex digits and the
                // 16-byte digest gives 32 characters.
                sign.append(String.format("%02X", b & 0xff));
            }
            return sign.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
