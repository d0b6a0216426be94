package com.callalin.core.socket;

import com.callalin.core.socket.callback.SessionMessageObserver;

import java.util.Map;

public interface WebSocketInterface {
    void initialize(String uuid);

    void setDebuggingMode(boolean debuggingMode);

    void registerMessageObserver(SessionMessageObserver observer);

    void setUserInfo(Map<String, Object> userInfo);

    void skipServerAckProcessing(boolean skip);
}
