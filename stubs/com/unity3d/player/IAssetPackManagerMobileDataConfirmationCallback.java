package com.unity3d.player;

/** Stand-in for the Unity player's callback that receives the user's answer on mobile-data downloads. */
public interface IAssetPackManagerMobileDataConfirmationCallback {

    void onMobileDataConfirmationResult(boolean allowed);
}
