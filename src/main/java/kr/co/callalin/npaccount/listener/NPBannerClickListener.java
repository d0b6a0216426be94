package kr.co.callalin.npaccount.listener;

/**
 * Hears a tap on a banner whose link is meant for the game (a META link): it gets the banner's
 * link value.
 */
public interface NPBannerClickListener {
    void onClickBanner(String linkValue);
}
