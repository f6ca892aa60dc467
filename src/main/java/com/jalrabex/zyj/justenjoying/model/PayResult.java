/*
 * Splits the raw pay result text into key and value pairs and keeps only the status and the
 * result, leaving both null when the text is empty or has no "={" pair at all.
 */
package com.jalrabex.zyj.justenjoying.model;

import android.text.TextUtils;

/**
 * The result text the Alipay SDK returns, pairs of key={value} separated by ';', for example
 * resultStatus={9000};memo={};result={...}. resultStatus "9000" means paid, "8000" still being
 * confirmed, anything else failed. Keys other than these two (memo) are skipped; a missing key
 * reads as null.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        int start = 0;
        while (start < rawResult.length()) {
            int open = rawResult.indexOf("={", start);
            if (open < 0) {
                break;
            }
            // The key is everything between the end of the previous pair and "={", trimmed, so
            // spaces around ';' do not change the key.
            String key = rawResult.substring(start, open).trim();
            // A value ends at "};" before the next pair, or at the last '}' of the text, so ';'
            // inside a value does not cut it.
            int close = rawResult.indexOf("};", open + 2);
            int next;
            // Example: for resultStatus={9000};memo={};result={a;b} the first pass stops at "};"
            // and keeps "9000", memo gives "" and is dropped, and result finds no later "};", so
            // the last '}' ends it and the value is "a;b", with its ';' kept.
            if (close < 0) {
                close = rawResult.lastIndexOf('}');
                // A last '}' that lies before the value's start means the final pair has no
                // closing brace; the loop stops and keeps what it already found.
                if (close < open + 2) {
                    break;
                }
                next = rawResult.length();
            } else {
                next = close + 2;
            }
            String value = rawResult.substring(open + 2, close);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
            start = next;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
