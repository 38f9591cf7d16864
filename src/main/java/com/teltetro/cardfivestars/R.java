package com.teltetro.cardfivestars;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int btn_share=0x7f080000;
    }
    public static final class layout {
        public static final int test_share_activity=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
