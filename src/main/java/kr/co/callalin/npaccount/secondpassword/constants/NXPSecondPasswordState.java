/*
 * Maps the integer state codes 0 to 4 of a second password to enum constants, each holding its
 * code and a description string equal to its constant name.
 */
package kr.co.callalin.npaccount.secondpassword.constants;

public enum NXPSecondPasswordState {
    Unregistered(0, "Unregistered"), // 2차 비밀번호를 등록하지 않음
    Reset(1, "Reset"),
    Processing(2, "Processing"),
    Registered(3, "Registered"), // 2차 비밀번호를 등록한 상태
    Locked(4, "Locked");

    private int state;
    private String stateDescription;

    NXPSecondPasswordState(int state, String stateDescription) {
        this.state = state;
        this.stateDescription = stateDescription;
    }

    public int getValue() {
        return state;
    }

    public String getStateDescription() {
        return stateDescription;
    }

    /**
     * Converts a numeric code back to a constant; any code outside 0 to 4, such as -1 or 7, falls
     * back to Unregistered rather than throwing.
     */
    public static NXPSecondPasswordState getStateByCode(int code) {
        switch (code) {
            case 0:
                return Unregistered;
            case 1:
                return Reset;
            case 2:
                return Processing;
            case 3:
                return Registered;
            case 4:
                return Locked;
            default:
                return Unregistered;
        }
    }
}
