/*
 * Holds one community thread as public fields: ids, author, text, counters, tags, flags, an
 * emotion entry and attached files, with threadType kept as a raw string.
 */
package kr.co.callalin.npaccount.board.result.model;

import com.callalin.core.util.NXStringUtil;

import java.util.List;

public class NXToyCommunityThread {
    public long threadId;
    public long boardId;
    public String boardTitle;
    public String threadType;
    public long userId;
    public String title;
    public String summary;
    public String content;
    public String createDate;
    public String release;
    public int commentCount;
    public int readCount;
    public int reportCount;
    public int likeCount;
    public NXToyCommunityUser user;
    public List<String> tags;
    public String thumbnailImageUrl;
    public boolean isSticky;
    public NXToyCommunityThreadEmotion threadEmotion;
    public List<NXToyCommunityThreadFile> files;
    public int videoCount;
    public int pictureCount;

    public enum NXToyCommunityThreadType {
        NORMAL,
        SURVEY;

        /**
         * Turns the raw threadType into NORMAL or SURVEY by exact name match; lower case, unknown
         * values and input NXStringUtil.isNull accepts all give null, so callers must handle null.
         */
        public static NXToyCommunityThreadType valueOrNullOf(String input) {
            if (NXStringUtil.isNull(input)) {
                return null;
            }

            for (NXToyCommunityThreadType type : NXToyCommunityThreadType.values()) {
                if (input.equals(type.name())) {
                    return type;
                }
            }

            return null;
        }
    }

    /**
     * One attached file of a thread; threadId links it back to its owning thread, and fileSize is
     * kept as a string, not a number.
     */
    public static class NXToyCommunityThreadFile {
        public long fileId;
        public long threadId;
        public String filePath;
        public String url;
        public String fileSize;
        public String orgFilename;
    }

    public static class NXToyCommunityThreadEmotion {
        public long threadId;
        public long userId;
        public String emotion;
    }
}
