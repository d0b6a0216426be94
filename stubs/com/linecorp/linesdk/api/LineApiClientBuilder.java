package com.linecorp.linesdk.api;

import android.content.Context;

/** Stand-in for the LINE SDK's API client builder (see com.linecorp.linesdk.LineSession). */
public class LineApiClientBuilder {
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    /**
     * The context is ignored here, while the LINE SDK keeps it to reach the stored token.
     */
    public LineApiClient build() {
        return new LineApiClient(channelId);
    }
}
