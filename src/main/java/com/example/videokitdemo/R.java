package com.example.videokitdemo;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020061;
    }
    public static final class id {
        public static final int Pause=0x7f08004c;
        public static final int Resume=0x7f08004d;
        public static final int Stop=0x7f08004b;
        public static final int Transcode=0x7f08004a;
        public static final int action_settings=0x7f08007e;
        public static final int container=0x7f080049;
    }
    public static final class layout {
        public static final int activity_main=0x7f03001b;
        public static final int fragment_main=0x7f030027;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class string {
        public static final int action_settings=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
