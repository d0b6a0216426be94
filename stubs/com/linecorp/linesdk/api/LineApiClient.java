/*
 * Logout, profile and token checks use only the channel's in-memory session, whereas the LINE
 * SDK's client calls the LINE server for these.
 */
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LineSession;

/** Stand-in for the LINE SDK's API client (see com.linecorp.linesdk.LineSession). */
public class LineApiClient {
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    public LineApiResponse<?> logout() {
        LineSession.close(channelId);
        return LineApiResponse.createAsSuccess(null);
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        LineSession session = LineSession.get(channelId);
        return session == null ? LineApiResponse.<LineAccessToken>createAsError(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("no access token"))
                : LineApiResponse.createAsSuccess(session.accessToken);
    }

    public LineApiResponse<LineProfile> getProfile() {
        LineSession session = LineSession.get(channelId);
        return session == null ? LineApiResponse.<LineProfile>createAsError(LineApiResponseCode.SERVER_ERROR, new LineApiError("not signed in"))
                : LineApiResponse.createAsSuccess(session.profile);
    }

    public LineApiResponse<LineCredential> verifyToken() {
        LineSession session = LineSession.get(channelId);
        return session == null ? LineApiResponse.<LineCredential>createAsError(LineApiResponseCode.SERVER_ERROR, new LineApiError("invalid token"))
                : LineApiResponse.createAsSuccess(new LineCredential(session.accessToken));
    }
}
