package com.callalin.core.socket;

public interface WebSocketTestSupportInterface {
    void dispose();
}
