package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_union_close = 2131231653;
        public static final int umeng_union_mark = 2131231654;

        private drawable() {
        }
    }

    public static final class id {
        public static final int notification_bar_image = 2131297714;
        public static final int u_push_notification_banner_image = 2131298757;
        public static final int u_push_notification_content = 2131298758;
        public static final int u_push_notification_icon = 2131298759;
        public static final int u_push_notification_title = 2131298760;
        public static final int u_push_notification_top = 2131298761;

        private id() {
        }
    }

    public static final class layout {
        public static final int upush_bar_image_notification = 2131493392;
        public static final int upush_notification_banner = 2131493393;

        private layout() {
        }
    }

    public static final class style {
        public static final int UPushNotifyActivity = 2131820957;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755092;

        private string() {
        }
    }
}
