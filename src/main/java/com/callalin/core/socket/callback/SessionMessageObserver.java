package com.callalin.core.socket.callback;

public interface SessionMessageObserver {
    void onMessage(String message);
}
