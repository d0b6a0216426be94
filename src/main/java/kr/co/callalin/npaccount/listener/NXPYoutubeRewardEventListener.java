/*
 * Callback interface that receives a list of string keys through its single onResult method.
 */
package kr.co.callalin.npaccount.listener;

import java.util.List;

public interface NXPYoutubeRewardEventListener {
    void onResult(List<String> keys);
}
