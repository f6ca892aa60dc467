// Stand-in for the chat app's pay SDK: a request sent to the chat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
