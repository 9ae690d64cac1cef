/*
 * Splits the raw result on semicolons and keeps the text between "={" and the last "}" of the last
 * part that starts with resultStatus.
 */
package app.share.util;

import android.text.TextUtils;

/**
 * 解析支付宝返回的结果串 "resultStatus={9000};memo={...};result={...}"，取出 resultStatus。
 */
public class ResultStatusParser {
    private String resultStatus;

    public ResultStatusParser(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                // For "resultStatus={9000}" this yields 9000; an empty or null input leaves the
                // status null.
                resultStatus = part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
