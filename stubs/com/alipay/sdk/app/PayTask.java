// Stand-in for the pay SDK's payment task: answers with the SDK's result text, unpaid unless a test set the status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String testResultStatus;

    /**
     * The activity is ignored here, while the real task uses it to open the pay app or the pay
     * page.
     */
    public PayTask(Activity activity) {
    }

    /**
     * The status the next payments answer with, e.g. "9000" paid; null goes back to unpaid.
     */
    public static synchronized void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Pays the order and gives the result text. No pay app exists here, so the user is taken to
     * have left it unpaid (6001) unless setTestResultStatus chose another status.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = testResultStatus;
        }
        if (status == null) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }
}
