package com.umeng.commonsdk.listener;

/**
 * Stand-in for Umeng's OAID callback (com.umeng.commonsdk), an SDK no registry here serves.
 */
public interface OnGetOaidListener {

    void onGetOaid(String oaid);
}
