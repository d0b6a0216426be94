/*
 * Result for the YouTube reward event query. It holds a status code and texts under the
 * GetYoutubeRewardEvents tag, plus a ResultSet with a list of events, each giving product ids, an
 * event uuid and a title.
 */
package kr.co.callalin.npaccount.youtubereward.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

public class NXPGetYoutubeRewardEventInfosResult extends NXToyResult {


    public NXPGetYoutubeRewardEventInfosResult() {
        // Code 0 is passed here as a literal, whereas NXPGetGooglePlayerInfoResult uses
        // NXToyErrorCode.SUCCESS.
        this(0, "", "");
    }
    public NXPGetYoutubeRewardEventInfosResult(int code, String errorText) {
        this(code, errorText, "");
    }

    public NXPGetYoutubeRewardEventInfosResult(int code, String errorText, String errorDetail) {
        super(code, errorText, errorDetail, NXToyRequestTag.GetYoutubeRewardEvents.getValue());
    }

    public static class NXYoutubeEvent extends NXClassInfo {
        public List<String> pdIds;
        public String eUuid;
        public String eTitle;
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Only the holder is preallocated. This list stays null until it is assigned.
         */
        public List<NXYoutubeEvent> event;
    }

    public ResultSet result = new ResultSet();
}
