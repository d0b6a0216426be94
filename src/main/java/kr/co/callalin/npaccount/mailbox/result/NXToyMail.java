/*
 * Parses one mail from a JSONObject into final public fields, handing the nested user and sender
 * objects and each item object to NXToyMailUser, NXToyMailSender and NXToyMailItem. String fields
 * read with optString become "" when their key is missing, and the dates become 0. A missing user
 * or sender still yields an instance with "" fields, and missing items yield an empty list, so
 * those three fields are never null. The toString method renders the object as JSON through
 * NXJsonUtil.
 */
package kr.co.callalin.npaccount.mailbox.result;

import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.mailbox.NXPMailboxType;

import org.json.JSONArray;
import org.json.JSONObject;

public class NXToyMail {

    public final String mailId;
    public final NXPMailboxType mailboxType;
    public final NXToyMailUser user;
    public final NXToyMailSender sender;
    public final String title;
    public final String body;
    public final List<NXToyMailItem> items;
    public final String meta;
    public final long sendDateMs;
    public final long expireDateMs;


    public NXToyMail(JSONObject rootJsonObject) {
        this.mailId = rootJsonObject.optString("mailId");
        this.mailboxType = NXPMailboxType.valueOrNullOf(rootJsonObject.optString("mailboxType"));

        JSONObject userJsonObject = rootJsonObject.optJSONObject("user");
        // An empty or missing user object falls back to the no-argument constructor, whose ""
        // fields match what optString would give for absent keys.
        if(userJsonObject != null && userJsonObject.length() > 0){
            this.user = new NXToyMailUser(userJsonObject);
        }
        else {
            this.user = new NXToyMailUser();
        }

        JSONObject senderJsonObject = rootJsonObject.optJSONObject("sender");
        if(senderJsonObject != null && senderJsonObject.length() > 0){
            this.sender = new NXToyMailSender(senderJsonObject);
        }
        else {
            this.sender = new NXToyMailSender();
        }

        this.title = rootJsonObject.optString("title");
        this.body = rootJsonObject.optString("body");

        JSONArray itemsJsonArray = rootJsonObject.optJSONArray("items");
        List<NXToyMailItem> items = new ArrayList<>();
        if(itemsJsonArray != null){
            // Entries that are not JSON objects are skipped, e.g. [{"code":"a"}, 5, null] yields a
            // list with one item.
            for(int i = 0; i < itemsJsonArray.length(); i++){
                JSONObject jsonObject = itemsJsonArray.optJSONObject(i);
                if(jsonObject != null){
                    items.add(new NXToyMailItem(jsonObject));
                }
            }
        }
        this.items = items;

        this.meta = rootJsonObject.optString("meta");
        // The optLong call returns 0 when the key is missing or not a number, so an absent date
        // reads as 0.
        this.sendDateMs = rootJsonObject.optLong("sendDateMs");
        this.expireDateMs = rootJsonObject.optLong("expireDateMs");
    }

    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
