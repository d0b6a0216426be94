package kr.co.callalin.npaccount.auth;

/**
 * 현재 게임의 NPServiceKey가 의존하는 서버 환경을 나타낸다.
 *
 * @see NXPService
 */
public enum NXPAuthenticationEnvironment {

    /**
     * NPServiceKey로부터 서버 환경을 가져올 수 없는 상태이다.
     */
    UNKNOWN(0),

    /**
     * Toy NPSN 서버를 사용하는 환경을 나타낸다.
     */
    TOYNPSN(1),

    /**
     * TPA 서버를 사용하는 환경을 나타낸다.
     */
    TPA(2),

    /**
     * KRPC NPSN 서버를 사용하는 환경을 나타낸다.
     */
    KRPC(3),

    /**
     * JPPC NPSN 서버를 사용하는 환경을 나타낸다.
     */
    JPPC(4),

    /**
     * Arena 서버를 사용하는 환경을 나타낸다.
     */
    ARENA(5);

    private final int value;

    /**
     * The int value is kept separately from ordinal(), so reordering constants does not change it;
     * for example, ARENA is always 5.
     */
    NXPAuthenticationEnvironment(int value) {
        this.value = value;
    }

    /**
     * 상수 열거형의 값을 반환한다.
     *
     * @return 상수 열거형의 값
     */
    public int getValue() {
        return value;
    }
}
