package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Stand-in for the navigation SDK's base of route-guide sub-views: not the real SDK.
 * listener is the sub-view's listener; d() shows and e() hides the sub-view, which subclasses do
 * with their own views.
 */
public abstract class h {
    protected b listener;

    protected void d() {
    }

    protected void e() {
    }
}
