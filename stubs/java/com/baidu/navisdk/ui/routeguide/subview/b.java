package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Stand-in for the navigation SDK's route-guide sub-view listener: not the real SDK.
 * The pick-point sub-view only keeps it, so it has no methods here.
 */
public interface b {
}
