package com.tordevia.vlc;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361825;
        public static final int activity_vertical_margin = 2131361874;
    }

    public static final class drawable {
        public static final int app_icon = 2130837579;
    }

    public static final class id {
        public static final int seekBar = 2131689806;
        public static final int video = 2131689802;
        public static final int video_loading = 2131689803;
        public static final int video_loading_progress = 2131689804;
        public static final int video_loading_text = 2131689805;
        public static final int video_root = 2131689801;
    }

    public static final class layout {
        public static final int activity_video_vlc = 2130968619;
    }

    public static final class string {
        public static final int action_settings = 2131296599;
        public static final int app_name = 2131296714;
        public static final int hello_world = 2131296752;
        public static final int video_layout_loading = 2131296999;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427332;
        public static final int AppTheme = 2131427455;
        public static final int VideoTheme = 2131427623;
    }
}
