/*
 * Made either from a push's Bundle or empty. The Bundle constructor reads every key as a string.
 * Number and flag keys are converted leniently, so a bad value falls back to its default instead
 * of throwing. Icon and colour come from the host's settings. To parcel, the whole object is
 * written as one JSON string, and NXJsonUtil.fromObject rebuilds it, so fields set from the
 * Context travel as stored values.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A push message (remote or local), read from the data it arrives with. The data keys are the
 * field names (subject or title, body, meta, bigContentTitle, bigContentText, url, iconUrl, sound,
 * pushId, svcId, console, abGroup, pushSourceType, udid, npsn, countryCode, platform, utc, isForce,
 * noticeType, styleType, imgUrl, videoUrlType) plus google.message_id, and "buttons", a JSON array
 * of {name, action, actionType, url}. It travels in intents as a parcel and in jobs as JSON.
 */
public class NXPNotificationMessage implements Parcelable {
    public String subject;
    public String body;
    public String metaString;
    public String originalJsonstring;
    public String bigContentText;
    public String bigContentTitle;
    public String url;
    public String iconUrl;
    public String sound;
    public String messageId;
    public String pushId;
    public String svcId;
    public String console;
    public String abGroup;
    public String pushSourceType;
    public String udid;
    public String npsn;
    public String countryCode;
    public String platform;
    public String utc;
    /**
     * When true, the message is shown even while the app is in the foreground (see
     * NXBaseGcmIntentService).
     */
    public boolean isForce;
    public int iconResource;
    public int color;
    public int noticeType;
    /**
     * Starts as Normal; the Bundle constructor replaces it with the style from styleType.
     */
    public NXPNotificationStyleInfo styleInfo = new NXPNotificationStyleInfo();
    /**
     * Null unless the data has an imgUrl key.
     */
    public ImageInfo bigPictureImageInfo;
    public VideoUrlType videoUrlType = VideoUrlType.Direct;
    /**
     * The Bundle constructor always sets a list, which may be empty.
     */
    public List<NXPNotificationButtonInfo> buttonInfoList = new ArrayList<>();

    /** The picture of an image, banner or video message. */
    public static class ImageInfo {
        public String imgUrl;
    }

    /** How a video message's url is opened. */
    public enum VideoUrlType {
        Direct(0),
        YouTube(1);

        private final int type;

        VideoUrlType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        static VideoUrlType fromType(int type) {
            // Only 1 gives YouTube; 0, a missing key and any other number give Direct.
            return type == YouTube.type ? YouTube : Direct;
        }
    }

    public NXPNotificationMessage() {
    }

    public NXPNotificationMessage(Context context, Bundle data) {
        // subject is read when that key exists, otherwise title.
        subject = data.containsKey("subject") ? data.getString("subject") : data.getString("title");
        body = data.getString("body");
        metaString = data.getString("meta");
        bigContentTitle = data.getString("bigContentTitle");
        bigContentText = data.getString("bigContentText");
        url = data.getString("url");
        iconUrl = data.getString("iconUrl");
        sound = data.getString("sound");
        messageId = data.getString("google.message_id");
        pushId = data.getString("pushId");
        svcId = data.getString("svcId");
        console = data.getString("console");
        abGroup = data.getString("abGroup");
        pushSourceType = data.getString("pushSourceType");
        udid = data.getString("udid");
        // npsn is read when that key exists, otherwise senderNPSN.
        npsn = data.containsKey("npsn") ? data.getString("npsn") : data.getString("senderNPSN");
        countryCode = data.getString("countryCode");
        platform = data.getString("platform");
        utc = data.getString("utc");
        // "TRUE" or "1" gives true; "yes", "0" or a missing key gives false.
        isForce = "true".equalsIgnoreCase(data.getString("isForce")) || "1".equals(data.getString("isForce"));
        // Missing or non-numeric values give 0.
        noticeType = toInt(data.getString("noticeType"));
        // For example "3" gives Image, while "9" or a missing key gives Normal.
        styleInfo.styleType = NXPNotificationStyleInfo.StyleType.fromType(toInt(data.getString("styleType")));
        if (data.getString("imgUrl") != null) {
            bigPictureImageInfo = new ImageInfo();
            bigPictureImageInfo.imgUrl = data.getString("imgUrl");
        }
        videoUrlType = VideoUrlType.fromType(toInt(data.getString("videoUrlType")));
        buttonInfoList = parseButtons(data.getString("buttons"));

        // The host's notification icon (meta-data), else the app's own icon.
        iconResource = NXToyApplicationInfoUtil.getNotificationIconResource(context);
        // 0 means the host set no notification icon.
        if (iconResource == 0) {
            iconResource = context.getApplicationInfo().icon;
        }
        color = NXToyApplicationInfoUtil.getNotificationColor(context);
    }

    /**
     * Trims first, so " 4 " gives 4, while "4.0", "" and null give 0.
     */
    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<NXPNotificationButtonInfo> parseButtons(String json) {
        List<NXPNotificationButtonInfo> buttons = new ArrayList<>();
        // A missing or empty buttons key gives an empty list, never null.
        if (json == null || json.isEmpty()) {
            return buttons;
        }
        try {
            // Input that is not an array, or holds an element that is not an object, throws here
            // and is caught below.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            // An element that fails ends the loop; buttons added before it are still in the
            // returned list.
            for (JsonElement element : array) {
                JsonObject object = element.getAsJsonObject();
                NXPNotificationButtonInfo button = new NXPNotificationButtonInfo();
                // For {"action":4,"url":"u"} the button gets name "", AppLink, ActionType None and
                // url "u".
                button.name = object.has("name") ? object.get("name").getAsString() : "";
                // Every parsed button gets an actionInfo, which NXPToyUpstreamRequest reads
                // without a null check.
                button.actionInfo = new NXPNotificationActionInfo();
                button.actionInfo.action = NXPNotificationActionInfo.Action.fromValue(object.has("action") ? object.get("action").getAsInt() : 0);
                button.actionInfo.actionType = NXPNotificationActionInfo.ActionType.fromType(object.has("actionType") ? object.get("actionType").getAsInt() : 0);
                button.actionInfo.url = object.has("url") ? object.get("url").getAsString() : null;
                buttons.add(button);
            }
        } catch (RuntimeException e) {
            // buttons that can't be read leave the message without buttons
        }
        return buttons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All public fields go out as one JSON string; createFromParcel reads it back without
        // running the Bundle constructor.
        dest.writeString(NXJsonUtil.toJsonString(this));
    }

    public static final Creator<NXPNotificationMessage> CREATOR = new Creator<NXPNotificationMessage>() {
        @Override
        public NXPNotificationMessage createFromParcel(Parcel source) {
            return NXJsonUtil.fromObject(source.readString(), NXPNotificationMessage.class);
        }

        @Override
        public NXPNotificationMessage[] newArray(int size) {
            return new NXPNotificationMessage[size];
        }
    };
}
