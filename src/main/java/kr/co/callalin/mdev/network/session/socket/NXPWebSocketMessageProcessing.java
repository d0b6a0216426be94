/*
 * Treats a message as a server acknowledgement when its JSON "type" is LINK_ACK or UNLINK_ACK.
 */
package kr.co.callalin.mdev.network.session.socket;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPWebSocketMessageProcessing implements NXPWebSocketMessagePostProcessingInterface {
    @Override
    public boolean isServerAck(String message) {

        String type;

        try {
            JSONObject json = new JSONObject(message);
            // optString gives "" for a missing key, so no type means false; unparseable text also
            // returns false.
            type = json.optString("type");
        } catch (JSONException e) {
            return false;
        }

        return type.equals("LINK_ACK") || type.equals("UNLINK_ACK");
    }
}
