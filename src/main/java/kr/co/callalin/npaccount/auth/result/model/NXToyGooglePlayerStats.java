package kr.co.callalin.npaccount.auth.result.model;

import kr.co.callalin.android.sns.google.NPGooglePlayerStats;

/**
 * The player statistics as the result carries them: the fields the Play Games provider reports.
 */
public class NXToyGooglePlayerStats extends NPGooglePlayerStats {
}
