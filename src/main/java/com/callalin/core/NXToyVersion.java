package com.callalin.core;

/**
 * Toy 버전 정보를 나타내는 클래스입니다.
 */
public class NXToyVersion {

    /**
     * version String.
     */
    public static final String VERSION = "1.5.52";

}
