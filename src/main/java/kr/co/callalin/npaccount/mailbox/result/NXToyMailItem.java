/*
 * Holds one item attached to a mail. It is either built directly from its four values or parsed
 * from a JSONObject, where missing strings become "" and a missing count becomes 0. The toString
 * method renders it as JSON.
 */
package kr.co.callalin.npaccount.mailbox.result;

import com.callalin.core.util.NXJsonUtil;

import org.json.JSONObject;

public class NXToyMailItem {

    public final String icon;
    public final String code;
    public final String name;
    public final int count;

    public NXToyMailItem(String icon, String code, String name, int count) {
        this.icon = icon;
        this.code = code;
        this.name = name;
        this.count = count;
    }

    public NXToyMailItem(JSONObject rootJsonObject) {
        this.icon = rootJsonObject.optString("icon");
        this.code = rootJsonObject.optString("code");
        this.name = rootJsonObject.optString("name");
        // The optInt call also converts a numeric string such as "3" to 3.
        this.count = rootJsonObject.optInt("count");
    }

    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
