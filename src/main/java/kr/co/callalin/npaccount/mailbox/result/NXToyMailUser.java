/*
 * Holds the recipient of a mail as npsn and characterId strings. They are parsed with "" for
 * missing keys, or both set to "" by the no-argument constructor that NXToyMail uses when no user
 * object is present.
 */
package kr.co.callalin.npaccount.mailbox.result;

import com.callalin.core.util.NXJsonUtil;

import org.json.JSONObject;

public class NXToyMailUser {

    public final String npsn;
    public final String characterId;


    public NXToyMailUser() {
        this.npsn = "";
        this.characterId = "";
    }

    public NXToyMailUser(JSONObject rootJsonObject) {
        this.npsn = rootJsonObject.optString("npsn");
        this.characterId = rootJsonObject.optString("characterId");
    }

    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
