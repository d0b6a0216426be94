/*
 * The button travels in a parcel as a single JSON string made by NXJsonUtil and is rebuilt from
 * that string. Its parcel form therefore follows its public fields.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.callalin.core.util.NXJsonUtil;

/**
 * A button of a push notification: its label and what a tap on it does.
 */
public class NXPNotificationButtonInfo implements Parcelable {
    public String name;
    public NXPNotificationActionInfo actionInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exactly one string is written, and createFromParcel reads exactly one back; the two must
        // stay in step.
        dest.writeString(NXJsonUtil.toJsonString(this));
    }

    public static final Creator<NXPNotificationButtonInfo> CREATOR = new Creator<NXPNotificationButtonInfo>() {
        @Override
        public NXPNotificationButtonInfo createFromParcel(Parcel source) {
            return NXJsonUtil.fromObject(source.readString(), NXPNotificationButtonInfo.class);
        }

        @Override
        public NXPNotificationButtonInfo[] newArray(int size) {
            return new NXPNotificationButtonInfo[size];
        }
    };
}
