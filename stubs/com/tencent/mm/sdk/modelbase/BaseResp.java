// Stand-in for the chat app's pay SDK: a response the chat app hands back.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 done, -1 failed, -2 cancelled by the user */
    public int errCode;

    public abstract int getType();
}
