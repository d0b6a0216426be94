package kr.co.callalin.npaccount.board.result.model;

/**
 * The author of a community thread, as Gson reads it from the thread list.
 */
public class NXToyCommunityUser {
}
