/*
 * Holds the sender of a mail as three strings: npsn, name and characterId. They are read from a
 * JSONObject with "" for missing keys, or all set to "" by the no-argument constructor that
 * NXToyMail uses when no sender object is present.
 */
package kr.co.callalin.npaccount.mailbox.result;

import com.callalin.core.util.NXJsonUtil;

import org.json.JSONObject;

public class NXToyMailSender {

    public final String npsn;
    public final String name;
    public final String characterId;


    public NXToyMailSender() {
        this.npsn = "";
        this.name = "";
        this.characterId = "";
    }

    public NXToyMailSender(JSONObject rootJsonObject) {
        this.npsn = rootJsonObject.optString("npsn");
        this.name = rootJsonObject.optString("name");
        this.characterId = rootJsonObject.optString("characterId");
    }

    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
