package com.kakaogame;

/** Stand-in for the Kakao game SDK's signed-in player (com.kakaogame); null when nobody is signed in. */
public class KGLocalPlayer extends KGPlayer {
    private static KGLocalPlayer currentPlayer;

    KGLocalPlayer(String playerId, String memberKey) {
        super(playerId, memberKey);
    }

    public static KGLocalPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    static void setCurrentPlayer(KGLocalPlayer player) {
        currentPlayer = player;
    }
}
