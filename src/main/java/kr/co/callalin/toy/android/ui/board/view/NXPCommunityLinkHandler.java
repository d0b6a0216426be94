package kr.co.callalin.toy.android.ui.board.view;

import android.net.Uri;

import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog;

/**
 * Where the community web views send the links they don't load themselves.
 */
public interface NXPCommunityLinkHandler {
    void openBrowser(Uri uri);

    void showThread(String threadId);

    /**
     * Same as showThread(threadId), but also passes the board the thread belongs to.
     */
    void showThread(String threadId, String boardId);

    void showBoard(String boardId);

    void showSearch(String keyword);

    void showWrite(String boardId);

    void showFailPage();

    void changeTab(NXPCommunityDialog.NXPCommunityTab tab);
}
