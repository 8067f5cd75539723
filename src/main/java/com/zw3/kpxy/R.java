package com.zw3.kpxy;

public final class R {

    public static final class drawable {
        public static final int unity_static_splash = 0x7F02000B;
        public static final int app_icon = 0x7F020000;
        public static final int qk_game_load01 = 0x7F020001;
        public static final int qk_game_load02 = 0x7F020002;
        public static final int qk_game_load03 = 0x7F020003;
        public static final int qk_game_load04 = 0x7F020004;
        public static final int qk_game_load05 = 0x7F020005;
        public static final int qk_game_load06 = 0x7F020006;
        public static final int qk_game_load07 = 0x7F020007;
        public static final int qk_game_load08 = 0x7F020008;
        public static final int qk_game_loading = 0x7F02000A;
        public static final int qk_game_loadbg = 0x7F020009;
    }

    public static final class id {
        public static final int qk_img_loading = 0x7F060000;
    }

    public static final class layout {
        public static final int qk_game_view_loading = 0x7F030000;
    }

    public static final class string {
        public static final int app_name = 0x7F050000;
    }

    public static final class style {
        public static final int UnityThemeSelector = 0x7F040001;
        public static final int qk_game_style_loading = 0x7F040000;
    }

    public static final class attr {
    }
}
