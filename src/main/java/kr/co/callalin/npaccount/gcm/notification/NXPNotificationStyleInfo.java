/*
 * Stores a message's layout as an enum whose numbers match the styleType key in the push data.
 */
package kr.co.callalin.npaccount.gcm.notification;

/**
 * How a push message is laid out in the notification shade.
 */
public class NXPNotificationStyleInfo {
    public StyleType styleType = StyleType.Normal;

    public enum StyleType {
        Normal(0),
        Banner(1),
        GIF(2),
        Image(3),
        Video(4);

        private final int type;

        StyleType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Unknown numbers give Normal, and so does 0 from a missing or unreadable key; 4 gives
         * Video.
         */
        static StyleType fromType(int type) {
            for (StyleType styleType : values()) {
                if (styleType.type == type) {
                    return styleType;
                }
            }
            return Normal;
        }
    }
}
