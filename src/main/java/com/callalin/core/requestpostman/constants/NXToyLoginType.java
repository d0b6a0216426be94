/*
 * Defines the login types, each with a fixed integer, and maps request tags to them:
 * getLoginTypeFromType takes an NXToyRequestTag constant, getLoginTypeFromTypeCode takes a raw tag
 * integer, and isValidLoginType checks a login-type integer. Integer input is first resolved by
 * convertIntLoginTypeToEnumLoginType, a linear scan that falls back to LoginTypeNotLogined, so
 * every switch over its result gets a non-null constant. NXToyRequestTag uses the same converter
 * for its mappings back to request tags.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyLoginType {
    LoginTypeNotLogined(-1),
    LoginTypeDefault(0),
    LoginTypeNXCom(1),
    LoginTypeNaverChannel(3),
    LoginTypeEmail(4),
    LoginTypeNXOneId(6),
    LoginTypeMapleId(7),
    LoginTypeNXNet(8),
    LoginTypeNXJapan(9),
    LoginTypeFaceBook(101),
    LoginTypeTwitter(102),
    LoginTypeGoogle(103),
    LoginTypeNaver(104),
    LoginTypeNXArena(107),
    LoginTypeApple(110),
    LoginTypeKakao(9001),
    LoginTypePlayPark(9002),
    LoginTypeLine(9003),
    /**
     * Deprecated but still resolvable: 9004 converts to this constant, isValidLoginType rejects
     * it, and among the tag conversions getCodeFromLoginType maps it to 9984.
     */
    @Deprecated LoginTypeVKontakte(9004),
    LoginTypeAmazon(9005),
    LoginTypeGameCenter(9998),
    LoginTypeGuest(9999);
    
    /**
     * Integer for the type; all values are distinct, so the scan in
     * convertIntLoginTypeToEnumLoginType finds at most one match, and a new constant must not
     * reuse an existing number.
     */
    private int value;

    NXToyLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unlisted tags, including LoginWithVKontakte and every non-login tag such as GetTerms, fall
     * through to LoginTypeGuest's 9999; a null tag throws NullPointerException from the switch.
     * Example: LoginWithNaver gives 104.
     */
    public static int getLoginTypeFromType(NXToyRequestTag type) {
        switch(type) {
            case LoginWithFB :
                return LoginTypeFaceBook.getValue();
            case LoginWithGoogleSignIn :
                return LoginTypeGoogle.getValue();
            case LoginWithGuest :
                return LoginTypeGuest.getValue();
            case LoginWithNX :
                return LoginTypeNXCom.getValue();
            case LoginWithKakao :
                return LoginTypeKakao.getValue();
            case LoginWithEmail :
                return LoginTypeEmail.getValue();
            case LoginWithTwitter :
                return LoginTypeTwitter.getValue();
            case LoginWithNaverChannel :
                return LoginTypeNaverChannel.getValue();
            case LoginWithNaver :
                return LoginTypeNaver.getValue();
            case LoginWithNXOneId :
                return LoginTypeNXOneId.getValue();
            case LoginWithMapleId :
                return LoginTypeMapleId.getValue();
            case LoginWithPlayPark :
                return LoginTypePlayPark.getValue();
            case LoginWithNXNet :
                return LoginTypeNXNet.getValue();
            case LoginWithGameCenter :
                return LoginTypeGameCenter.getValue();
            case LoginWithNXArena :
                return LoginTypeNXArena.getValue();
            case LoginWithApple :
                return LoginTypeApple.getValue();
            case LoginWithNXJapan :
                return LoginTypeNXJapan.getValue();
            case LoginWithLine :
                return LoginTypeLine.getValue();
        }
        return LoginTypeGuest.getValue();
    }

    /**
     * Takes a request-tag integer, not a login-type value: the cases are the values of
     * NXToyRequestTag's LoginWith constants from 9980 to 9999. Example: 9998 returns
     * LoginTypeFaceBook's 101, although LoginTypeGameCenter's own value is also 9998.
     * LoginWithNX's value 0 and every other integer return -1.
     */
    public static int getLoginTypeFromTypeCode(int code) {
        switch (code) {
            case 9987 :
                return LoginTypeNXNet.getValue();                           // 9987
            case 9983 :
                return LoginTypeNXArena.getValue();                         // 9983
            case 9990 :
                return LoginTypeNXOneId.getValue();                         // 9990
            case 9981 :
                return LoginTypeNXJapan.getValue();                         // 9981
            case 9996 :
                return LoginTypeKakao.getValue();                           // 9996
            case 9988 :
                return LoginTypePlayPark.getValue();                        // 9988
            case 9980 :
                return LoginTypeLine.getValue();                            // 9980
            case 9982 :
                return LoginTypeApple.getValue();                           // 9982
            case 9984 :
                return LoginTypeVKontakte.getValue();                       // 9984
            case 9985 :
                return LoginTypeGameCenter.getValue();                      // 9985
            case 9989 :
                return LoginTypeMapleId.getValue();                         // 9989
            case 9991 :
                return LoginTypeNaver.getValue();                           // 9991
            case 9993 :
                return LoginTypeEmail.getValue();                           // 9993
            case 9992 :
                return LoginTypeTwitter.getValue();                         // 9992
            case 9997 :
                return LoginTypeGoogle.getValue();                          // 9997
            case 9995 :
                return LoginTypeNaverChannel.getValue();                    // 9995
            case 9998 :
                return LoginTypeFaceBook.getValue();                        // 9998
            case 9999 :
                return LoginTypeGuest.getValue();                           // 9999
        }
        return LoginTypeNotLogined.getValue();
    }

    /**
     * Resolves the integer first, so unknown numbers become LoginTypeNotLogined and return false;
     * 18 of the 22 constants return true, leaving LoginTypeNotLogined, LoginTypeDefault,
     * LoginTypeVKontakte and LoginTypeAmazon false. Example: 110 gives true, 9005 gives false.
     */
    public static boolean isValidLoginType(int loginType) {
        final NXToyLoginType loginTypeInfo = convertIntLoginTypeToEnumLoginType(loginType);

        switch (loginTypeInfo) {
            case LoginTypeNXCom :
                return true;
            case LoginTypeFaceBook :
                return true;
            case LoginTypeGoogle :
                return true;
            case LoginTypeGuest :
                return true;
            case LoginTypeKakao :
                return true;
            case LoginTypeEmail :
                return true;
            case LoginTypeTwitter :
                return true;
            case LoginTypeNaverChannel :
                return true;
            case LoginTypeNaver :
                return true;
            case LoginTypeNXOneId :
                return true;
            case LoginTypeMapleId :
                return true;
            case LoginTypePlayPark :
                return true;
            case LoginTypeNXNet :
                return true;
            case LoginTypeGameCenter :
                return true;
            case LoginTypeNXArena :
                return true;
            case LoginTypeApple :
                return true;
            case LoginTypeNXJapan:
                return true;
            case LoginTypeLine:
                return true;
        }

        return false;
    }

    /**
     * Plain integer equality against this constant's value, used by the scan below.
     */
    public boolean Compare(int i) {
        return value == i;
    }

    /**
     * Scans values() in declaration order, getting a fresh array on each call. Example: 103
     * matches LoginTypeGoogle on the twelfth comparison; an unmatched number such as 2 returns
     * LoginTypeNotLogined, the same constant that -1 matches directly.
     */
    public static NXToyLoginType convertIntLoginTypeToEnumLoginType(int loginIntValue) {
        final NXToyLoginType[] loginTypes = NXToyLoginType.values();
        final int loginTypesLength = loginTypes.length;
        for(int i = 0; i < loginTypesLength; i++){
            if(loginTypes[i].Compare(loginIntValue))
                return loginTypes[i];
        }
        return LoginTypeNotLogined;
    }
}
