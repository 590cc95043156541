package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK's request base (com.tencent.mm.opensdk), an SDK no registry here
 * serves.
 */
public abstract class BaseReq {

    public String transaction;
}
