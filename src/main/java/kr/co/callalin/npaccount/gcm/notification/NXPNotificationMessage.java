package kr.co.callalin.npaccount.gcm.notification;

/**
 * A received push message. Holds the fields that the push ack and push log requests send back;
 * the push area fills them from the message.
 */
public class NXPNotificationMessage {
    public String pushId;
    public String messageId;
    public String udid;
    public String npsn;
    public String platform;
    public String countryCode;
    public String abGroup;
    public String console;
    public String utc;
}
