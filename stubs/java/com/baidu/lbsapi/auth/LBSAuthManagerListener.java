package com.baidu.lbsapi.auth;

/**
 * Stand-in for the LBS key check's listener: not the real SDK.
 * Gets the key check's answer: status 0 means the key passed, anything else that it was refused.
 */
public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}
