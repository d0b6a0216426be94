/*
 * An immutable pair of a session message's type and text. Both are set once in the constructor and
 * may be null. toString renders them as "type : X, message : Y" for logs.
 */
package kr.co.callalin.mdev.network.session.socket.model;

/**
 * A session server message, {"type": ..., "message": ...}.
 */
public class NXPSessionMessage {
    private final String type;
    private final String message;

    public NXPSessionMessage(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "type : " + type + ", message : " + message;
    }
}
