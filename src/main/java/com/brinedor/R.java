package com.brinedor;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int splashscreen_bg = 0x7f0500de;
        public static int app_bg = 0x7f05001f;
        public static int white = 0x7f0500f0;
        public static int gold = 0x7f050071;
    }

    public static final class drawable {
        private drawable() {}
        public static int background_splash = 0x7f070051;
        public static int app_assets_images_wifi_disconnect = 0x7f07004f;
        public static int ic_notification = 0x7f070075;
        public static int transparent = 0x7f07008b;
    }

    public static final class integer {
        private integer() {}
        public static int react_native_dev_server_port = 0x7f090005;
    }

    public static final class layout {
        private layout() {}
        public static int launch_screen = 0x7f0b0023;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0002;
        public static int splash_icon = 0x7f0c0003;
        public static int ic_launcher_foreground = 0x7f0c0001;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0e001d;
        public static int google_crash_reporting_api_key = 0x7f0e0056;
        public static int gcm_defaultSenderId = 0x7f0e0053;
        public static int google_storage_bucket = 0x7f0e0057;
        public static int project_id = 0x7f0e0060;
        public static int google_app_id = 0x7f0e0055;
        public static int google_api_key = 0x7f0e0054;
    }

    public static final class style {
        private style() {}
        public static int AppTheme = 0x7f0f0007;
        public static int SplashScreenTheme = 0x7f0f00c6;
    }
}
