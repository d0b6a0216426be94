package com.kakaogame;

/** Stand-in for the Kakao game SDK's login kinds (com.kakaogame): the one the SDK's callers use. */
public enum KGKakaoAuthType {
    KakaoAllType
}
