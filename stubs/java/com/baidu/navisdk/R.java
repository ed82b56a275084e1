package com.baidu.navisdk;

/**
 * Stand-in for the navigation SDK's resource ids: not the real SDK.
 * The resources are in stubs/res/, their ids pinned in stubs/res/values/public_navisdk.xml.
 */
public final class R {
    public static final class drawable {
        public static final int nsdk_drawable_common_bg_prj_card_night = 0x7f0200f0;
        public static final int nsdk_drawable_common_bg_prj_card_selector = 0x7f0200f1;
        public static final int nsdk_drawable_common_ic_map_back = 0x7f0200f2;
        public static final int nsdk_drawable_common_ic_map_back_night = 0x7f0200f3;
    }

    public static final class id {
        public static final int btn_confirm_pickpoint = 0x7f0a0f00;
        public static final int btn_pickpoint_back = 0x7f0a0f01;
        public static final int pickpoint_title_layout = 0x7f0a0f02;
        public static final int pickpoint_title_tv = 0x7f0a0f03;
    }

    public static final class layout {
        public static final int nsdk_layout_rg_selectpt_view = 0x7f0300f0;
    }

    public static final class string {
        public static final int nsdk_string_rg_pick_end_point = 0x7f0700f0;
        public static final int nsdk_string_rg_pick_point = 0x7f0700f1;
        public static final int nsdk_string_rg_pick_via_point = 0x7f0700f2;
    }
}
