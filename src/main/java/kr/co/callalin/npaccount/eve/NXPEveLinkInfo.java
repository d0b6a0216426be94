package kr.co.callalin.npaccount.eve;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXPEveLinkInfo extends NXClassInfo {
    public int linkType;
    public String pid;
    public int forumID;
    public int threadID;
    public String url;
    public String meta;
    public String urlScheme;

    public enum NXPEveLinkType
    {
        /*!
         * 없음
         */
        NONE(0),
        /*!
         * web url(웹뷰)
         */
        URL_WEBVIEW(1),
        /*!
         * web url(브라우저)
         */
        URL_BROWSER(2),
        /*!
         * 메타 정보 (SDK 내부 동작)
         */
        META(3),
        /*!
         * 메타 정보+구매 정보 (SDK 내부 동작)
         */
        META_PURCHASED(4),
        /*!
         * url scheme
         */
        URL_SCHEME(5),
        /*!
         * url scheme + 구매 정보 (SDK 내부 동작)
         */
        URL_SCHEME_PURCHASED(6),
        /*!
         * 유저 포럼 게시물
         */
        FORUM(7),
        /*!
         * 유저 커뮤니티 게시물
         */
        COMMUNITY(8),
        ;

        private final int value;
        NXPEveLinkType(int value)
        {
            this.value = value;
        }

        /**
         * Unknown codes map to NONE rather than throwing, so for example 9 or -1 both give NONE.
         */
        public static NXPEveLinkType valueOf(int landType)
        {
            for(final NXPEveLinkType val : values())
            {
                if(val.value == landType)
                {
                    return val;
                }
            }
            return NONE;
        }

        public int getValue()
        {
            return value;
        }
    }
}
