/*
 * Receives the thread a user tapped in the community thread list.
 */
package kr.co.callalin.toy.android.ui.board.view;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

public interface NXPCommunityThreadListener {
    void onClickThread(NXToyCommunityThread thread);
}
