package com.baidu.navisdk;

/**
 * Stand-in for the navigation SDK's engine manager: not the real SDK.
 * Only the engine-init listener; BaiduNaviManager.initEngine calls it.
 */
public class BNaviEngineManager {
    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }
}
