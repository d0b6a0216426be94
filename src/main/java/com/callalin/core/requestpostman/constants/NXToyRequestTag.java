/*
 * Enumerates the request tags, each bound to a fixed integer, with related tags sharing a numeric
 * range, and maps login types to login request tags. Each login-type helper first turns its
 * integer into an NXToyLoginType through NXToyLoginType.convertIntLoginTypeToEnumLoginType, which
 * never yields null, then switches over it and falls back either to LoginWithGuest or to -1.
 * convertIntRequestTagToEnumRequestTag resolves a raw integer back to a constant and returns
 * UNKNOWN_RequestTag when nothing matches.
 */
package com.callalin.core.requestpostman.constants;

/**
 * convertIntRequestTagToEnumRequestTag returns the first constant whose value matches, so a new
 * constant needs an unused number; if it reuses a number, any earlier constant with that number is
 * returned instead.
 */
public enum NXToyRequestTag {

    // 1 : Main service
    LoginWithNX										    (0),
    /**
     * LoginWithNX just above holds 0, the lowest value and the first constant scanned; it is the
     * only tag the login mappings return that lies outside the 9980 to 9999 block.
     */
    GetTerms										    (1),
    AgreeTerms										    (2),
    Logout											    (3),
    UnregisterSVC										(4),
    GetUserInfo 										(5),
    CreateNPToken										(6),
    EditUserInfo										(7),
    RegisterPush			 							(8),
    UnregisterPush										(9),
    GetSvcInfo											(10),
    EncryptForJoinNXKWithGPlus							(11),
    EncryptForNXKRealNameAuthentication				    (12),
    GetFriends											(13),
    GetBannerList										(14),
    GetNexonSN											(15),
    GetInitData											(16),
    PutCouponPin										(17),
    IncrBannerClickCount								(18),
    GetSvcInfoForCS										(19),
    RecoverUser											(20),
    CheckEmailAccountRegistered							(21),
    EmailAccountSignUp									(22),
    EmailAccountResetPassword					        (23),
    GetClientID											(24),
    GetPlateInfo										(25),
    GetTermsList										(26),
    GetGameInfo											(27),
    GetNPSNs											(28),
    GetTokenList										(29),
    GameServiceScreen									(30),
    SaveTermsOfAgree									(31),
    GetCountry											(32),
    GetEmailUserInfo									(33),
    CreateMGToken										(34),
    ValidateMGToken										(35),
    GetMigrationInfo									(36),
    Migration											(37),
    EnterToy											(38),
    OnPush												(39),
    OffPush												(40),
    GetPolicy											(41),
    ValidatePolicy										(42),
    BannerClick											(43),
    BannerClosed										(44),
    EndingBannerClick									(45),
    EndingBannerExit									(46),
    EndingBannerClosed									(47),
    RequestPermissions									(48),
    GetPromotion										(49),
    ShowPromotion										(50),
    RecvRemoteNotification							    (51),
    ShowNotice											(52),
    GetAdId 											(53),
    PromotionMeta										(54),
    PromotionPid										(55),
    WebShop                                             (56),
    GetPushPolicy                                       (57),
    SetPushPolicy                                       (58),
    ShowPushMenu                                        (59),
    ShowPushNSMSSetting                                 (60),
    GetSmsEnabled                                       (61),
    GetPolicyList                                       (62),
    PutPhoneNumberPolicy                                (63),
    GetPhoneNumberPolicy                                (64),
    DeletePhoneNumberPolicy                             (65),
    PutEmailPolicy                                      (66),
    GetEmailPolicy                                      (67),
    DeleteEmailPolicy                                   (68),
    PutFundsSettlementPolicy                            (69),
    GetFundsSettlementPolicy                            (70),
    RegisterFbBizToken                                  (71),
    AgreeTermsWithoutUpdateToyToken                     (72),
    SetupSecondPassword                                 (73),
    VerifySecondPassword                                (74),
    GetSecondPasswordInfo                               (75),
    RegisterSecondPassword                              (76),
    UnregisterSecondPassword                            (77),
    ResetSecondPassword                                 (78),
    SetSecondPassword                                   (79),
    SendSecondPasswordRegisteredEmail                   (80),
    ShowToday                                           (81),
    ShowOfferwall                                       (82),
    CloseWeb                                            (83),
    SchemeAction                                        (84),
    InAppWebView                                        (85),
    /**
     * The first block ends at 86; 87 to 89 carry no tag, so converting them yields
     * UNKNOWN_RequestTag.
     */
    DisplayPromotion                                    (86),

    // 2 : Custom web
    ShowCustomWeb 										(90),
    CloseCustomWeb										(91),
    GoCustomWebUrl										(92),

    // 3 : Arena service
    ArenaSignUp 										(93),
    ArenaVerifyCodeForSignUp							(94),
    ArenaResendVerificationCodeForSignUp				(95),
    ArenaSendVerificationCodeForResetPassword			(96),
    ArenaVerifyCodeForResetPassword						(97),
    ArenaSendEmailForUnprotectNUser						(98),
    ArenaVerifyUnprotectNUser							(99),
    ArenaSendResetPasswordForSUser						(100),

    // 4 : Membership service
    UnregisterNexonMembership							(101),
    GetNexonUserStatus									(102),
    GetEncryptTokenByNexonSN							(103),
    GetJoinServiceListByNpsn							(104),
    GetPublicIP											(105),
    GetUserSecurityInfo									(106),
    VerifyRealNameForNexonMembership				    (107),
    /**
     * 109 and 113 to 119 are unassigned and convert to UNKNOWN_RequestTag.
     */
    RequestAppTrackingPermission                        (108),

    // 5 : Twitch Prime
    GetTwitchPrimeOffers                                (110),
    VerifyTwitchPrimeMembership                         (111),
    NotifyTwitchPrimeReward                             (112),

    // 6 : OTP service
    OtpAuthentication									(120),


    // 7 : Support service
    ShowCommunity 										(200),

    // 8 : Mail service
    QueryMailbox										(300),
    GetMailboxSettingInfo								(301),

    // 9 : Eve service
    ShowEve                                             (400),
    RegisterEveRedDot                                   (401),

    // 10 : External service
    SetGameMetaInfo                                     (500),
    GetGameMetaInfo                                     (501),
    GetGameMetaInfoListByNpsns                          (502),
    DeleteGameMetaInfo                                  (503),


    /**
     * Fallback returned by convertIntRequestTagToEnumRequestTag for any unmatched integer; 1004
     * itself also resolves here, so callers cannot tell an explicit 1004 from an unknown value.
     */
    UNKNOWN_RequestTag									(1004),

    // 11 : 전면화면 시작 (5000~)
    ShowAccountMenu										(5000),
    IsNewGCID											(5001),
    LinkGCIDToNPSN										(5002),
    LoginWithGCID										(5003),
    CreateMGTokenForGcid								(5004),
    ValidateMGTokenForGcid								(5005),
    MigrationForGcid									(5006),
    RecoverUserWithGcid									(5007),


    // 12 : NPSN 획득하기 (6000~)
    GetNPSN 											(6000),
    GetNpsnWithTwitter									(6001),
    GetNpsnWithEmail									(6002),
    GetNpsnWithNaverChannel							    (6004),
    GetNpsnWithGPlus									(6005),
    GetNpsnWithFB										(6006),
    GetNpsnWithGuest									(6007),
    GetNpsnWithNX										(6008),
    GetNpsnWithNXOneId									(6009),
    GetNpsnWithNaver                                    (6010),
    GetNexonSNByNaverChannel                            (6104),
    GetNexonSNByMembershipId                            (6105),

    // 13 : 계정 연동 (7000~)
    SNSConnect											(7000),
    SNSConnectWithFacebook							    (7001),
    SNSConnectWithTwitter							    (7002),
    SNSConnectWithGPlus								    (7003),
    SNSConnectWithAmazon                                (7004),

    /**
     * Each disconnect value is its connect value plus 50, such as 7001 and 7051; every value is
     * listed explicitly and none is computed from another.
     */
    SNSDisconnect									    (7050),
    SNSDisconnectWithFacebook							(7051),
    SNSDisconnectWithTwitter							(7052),
    SNSDisconnectWithGPlus								(7053),
    SNSDisconnectWithAmazon								(7054),

    /**
     * User-info values run 7100 to 7103 in the same platform order as the connect block, whose
     * platform values start at 7001.
     */
    SNSGetUserInfoWithFacebook						    (7100),
    SNSGetUserInfoWithTwitter							(7101),
    SNSGetUserInfoWithGPlus							    (7102),
    SNSGetUserInfoWithAmazon                            (7103),

    GetSnsConnectionStatus                              (7200),

    // 14 : SNS 인증 - Post (7300~)
    PostFacebook										(7300),
    PostImageFacebook                                   (7301),
    PostGooglePlus										(7302),
    PostImageGooglePlus								    (7303),

    // 15 : SNS 인증 - 앱 추천 (7400~)
    FetchDeferredAppLink                                (7400),
    AppInviteFacebook									(7401),
    ShareFacebook                                       (7402),
    ShareImageFacebook                                  (7403),

    Share                                               (7450),

    // 16 : 데이터 백업/복원 (7500~)
    DataBackup                                          (7500),
    DataRestore                                         (7501),

    // 17 : 플레이트 버튼 (7600~)
    PlateButtonClick                                  	(7600),
    PlateClosed                                  		(7601),


    // 18 : 구글 게임즈 (8000~)
    LinkPaidGoogleAccount                               (8000),
    CheckPaidGoogleAccount                              (8001),
    LoadAchievementData                                 (8002),
    IncrementAchievementImmediate                       (8003),
    UnlockAchievementImmediate                          (8004),
    SetStepsAchievementImmediate                        (8005),
    SubmitScoreImmediate                                (8006),
    LoadCurrentPlayerScore                              (8007),
    ConnectGamePlatform                                 (8008),
    DisconnectGamePlatform                              (8009),
    ScreenCapture                                       (8010),
    GetPlayerStats                                      (8011),
    LogoutGamePlatform                                  (8012),

    // 19 : 카카오 (8100~)
    ConnectKakao                                        (8100),
    DisconnectKakao                                     (8101),
    GetKakaoConnectionStatus                            (8102),
    GetKakaoUserInfo                                    (8103),
    GetKakaoFriends                                     (8104),
    GetKakaoInvitableFriends                            (8105),
    SendKakaoInviteMessage                              (8106),
    ShowKakaoMessageSettings                            (8107),
    CreateKakaoGuildChat                                (8108),
    JoinKakaoGuildChat                                  (8109),
    LeaveKakaoGuildChat                                 (8110),
    DeleteKakaoGuildChat                                (8111),
    UpdateKakaoGuildChatProfile                         (8112),
    SendKakaoGuildChatFeedMessage                       (8113),
    SendKakaoGuildChatTemplateMessage                   (8114),
    RemoveKakaoGuildChatUser                            (8115),
    OpenKakaoTalkChattingTab                            (8116),

    // 20 : 구글 플레이 게임즈 (8200~)
    LinkGooglePlayGames                      			(8200),
    UnlinkGooglePlayGames                               (8201),
    GetGooglePlayGamesInfo                     			(8202),
    GetYoutubeRewardEvents                              (8203),

    // 21 : 로그인 (9000~)
    Login   											(9000),
    LoginWithNexonSN									(9001),
    /**
     * The constants from here to LoginWithGuest carry exactly the integers
     * getLoginTypeFromTypeCode accepts.
     */
    LoginWithLine                                       (9980),
    LoginWithNXJapan                                    (9981),
    LoginWithApple 										(9982),
    LoginWithNXArena                                    (9983),
    /**
     * Deprecated but still reachable: getCodeFromLoginType returns 9984 for LoginTypeVKontakte,
     * and NXToyLoginType.getLoginTypeFromTypeCode maps 9984 back to 9004.
     */
    @Deprecated LoginWithVKontakte                      (9984),
    LoginWithGameCenter 								(9985),
    LoginWithNXNet 										(9987),
    LoginWithPlayPark 									(9988),
    LoginWithMapleId 									(9989),
    LoginWithNXOneId  									(9990),
    LoginWithNaver                                      (9991),
    LoginWithTwitter                  					(9992),
    LoginWithEmail										(9993),
    LoginWithNaverChannel								(9995),
    LoginWithKakao                  					(9996),
    LoginWithGoogleSignIn               				(9997),
    /**
     * 9998 is also LoginTypeGameCenter's own value; request-tag and login-type integers overlap,
     * so an integer must be converted with the enum it came from.
     */
    LoginWithFB                  					    (9998),
    /**
     * Default result of getCodeFromLoginType, convertLoginTypeToRequestTag and
     * getTypeFromLoginType for unmatched types; its 9999 equals LoginTypeGuest's value.
     */
    LoginWithGuest 										(9999),


    // 22 : 로그인 상태 확인
    GetLoginType                                        (10000),

    // 23 : 빌링 (20000~)
    BillingPayment                                      (20000),
    BillingFinish                                       (20001),
    BillingRestore                                      (20002),
    BillingRequestProduct                               (20003),
    BillingCheckPurchasableItem                         (20004),

    // 24 : 스토어 프로모션  (20100~)
    BillingStoreFetchPromotionOrder                     (20100),
    BillingStoreUpdatePromotionOrder                    (20101),
    BillingStoreFetchPromotionVisibility                (20102),
    BillingStoreUpdatePromotionVisibility               (20103),
    /**
     * The semicolon ends the constant list; values() returns the constants in this declaration
     * order, which the lookup scan follows.
     */
    BillingStorePreOrderReward                          (20200);

    /**
     * Integer for the tag; every helper here that returns an int returns one of these values or
     * -1.
     */
    private int value;

    NXToyRequestTag(int value) {
        this.value = value;
    }

    /**
     * The helpers return getValue() of the chosen constant, so the numbers in the declarations are
     * the exact integers callers receive.
     */
    public int getValue() {
        return value;
    }

    /**
     * Example: 104 resolves to LoginTypeNaver and returns LoginWithNaver's 9991, and 9004 returns
     * 9984. LoginTypeNotLogined, LoginTypeDefault, LoginTypeAmazon and any unknown integer, which
     * resolves to LoginTypeNotLogined, fall through to 9999.
     */
    public static int getCodeFromLoginType(int loginType) {
        final NXToyLoginType loginTypeInfo = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (loginTypeInfo) {
            case LoginTypeNXCom :
                return LoginWithNX.getValue();
            case LoginTypeFaceBook :
                return LoginWithFB.getValue();
            case LoginTypeGoogle :
                return LoginWithGoogleSignIn.getValue();
            case LoginTypeGuest :
                return LoginWithGuest.getValue();
            case LoginTypeKakao :
                return LoginWithKakao.getValue();
            case LoginTypeEmail :
                return LoginWithEmail.getValue();
            case LoginTypeTwitter :
                return LoginWithTwitter.getValue();
            case LoginTypeNaverChannel :
                return LoginWithNaverChannel.getValue();
            case LoginTypeNaver :
                return LoginWithNaver.getValue();
            case LoginTypeNXOneId :
                return LoginWithNXOneId.getValue();
            case LoginTypeMapleId :
                return LoginWithMapleId.getValue();
            case LoginTypePlayPark :
                return LoginWithPlayPark.getValue();
            case LoginTypeNXNet :
                return LoginWithNXNet.getValue();
            case LoginTypeGameCenter :
                return LoginWithGameCenter.getValue();
            case LoginTypeVKontakte :
                return LoginWithVKontakte.getValue();
            case LoginTypeNXArena :
                return LoginWithNXArena.getValue();
            case LoginTypeApple :
                return LoginWithApple.getValue();
            case LoginTypeNXJapan:
                return LoginWithNXJapan.getValue();
            case LoginTypeLine :
                return LoginWithLine.getValue();
        }

        return LoginWithGuest.getValue();
    }

    /**
     * Returns the same integers as getCodeFromLoginType except for LoginTypeVKontakte, which is
     * not a case here, so 9004 gives 9999 here but 9984 there. Example: 9003 resolves to
     * LoginTypeLine and returns 9980.
     */
    public static int convertLoginTypeToRequestTag(int loginType){
        final NXToyLoginType loginTypeInfo = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (loginTypeInfo) {
            case LoginTypeNXCom :
                return LoginWithNX.getValue();
            case LoginTypeFaceBook :
                return LoginWithFB.getValue();
            case LoginTypeGoogle :
                return LoginWithGoogleSignIn.getValue();
            case LoginTypeGuest :
                return LoginWithGuest.getValue();
            case LoginTypeKakao :
                return LoginWithKakao.getValue();
            case LoginTypeEmail :
                return LoginWithEmail.getValue();
            case LoginTypeTwitter :
                return LoginWithTwitter.getValue();
            case LoginTypeNaverChannel :
                return LoginWithNaverChannel.getValue();
            case LoginTypeNaver :
                return LoginWithNaver.getValue();
            case LoginTypeNXOneId :
                return LoginWithNXOneId.getValue();
            case LoginTypeMapleId :
                return LoginWithMapleId.getValue();
            case LoginTypePlayPark :
                return LoginWithPlayPark.getValue();
            case LoginTypeNXNet :
                return LoginWithNXNet.getValue();
            case LoginTypeGameCenter :
                return LoginWithGameCenter.getValue();
            case LoginTypeNXArena :
                return LoginWithNXArena.getValue();
            case LoginTypeApple :
                return LoginWithApple.getValue();
            case LoginTypeNXJapan :
                return LoginWithNXJapan.getValue();
            case LoginTypeLine :
                return LoginWithLine.getValue();
        }

        return LoginWithGuest.getValue();
    }

    /**
     * Only LoginTypeFaceBook (101), LoginTypeTwitter (102) and LoginTypeAmazon (9005) map to a
     * tag; any other type, including LoginTypeGoogle, returns -1 rather than a tag value. Example:
     * 102 gives 7002.
     */
    public static int getSnsConnectCodeFromSnsType(int snsType) {
        final NXToyLoginType loginTypeInfo = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);

        switch (loginTypeInfo) {
            case LoginTypeFaceBook :
                return SNSConnectWithFacebook.getValue();
            case LoginTypeTwitter :
                return SNSConnectWithTwitter.getValue();
            case LoginTypeAmazon :
                return SNSConnectWithAmazon.getValue();
        }
        return -1;
    }

    /**
     * Takes the same three inputs as getSnsConnectCodeFromSnsType and maps them into the 7050
     * block: 101 gives 7051, 9005 gives 7054, and anything else gives -1.
     */
    public static int getSNSDisconnectCodeFromSnsType(int snsType) {
        final NXToyLoginType loginTypeInfo = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);

        switch (loginTypeInfo) {
            case LoginTypeFaceBook :
                return SNSDisconnectWithFacebook.getValue();
            case LoginTypeTwitter :
                return SNSDisconnectWithTwitter.getValue();
            case LoginTypeAmazon :
                return SNSDisconnectWithAmazon.getValue();
        }
        return -1;
    }

    /**
     * Maps the same three inputs to 7100 to 7103: 101 gives 7100, 102 gives 7101, 9005 gives 7103;
     * other types return -1.
     */
    public static int getSnsUserInfoCodeFromSnsType(int snsType) {
        final NXToyLoginType loginTypeInfo = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);

        switch (loginTypeInfo) {
            case LoginTypeFaceBook :
                return SNSGetUserInfoWithFacebook.getValue();
            case LoginTypeTwitter :
                return SNSGetUserInfoWithTwitter.getValue();
            case LoginTypeAmazon :
                return SNSGetUserInfoWithAmazon.getValue();
        }
        return -1;
    }

    /**
     * Returns the constant rather than its integer. The seventeen listed types map to their
     * LoginWith tags; LoginTypeLine, LoginTypeVKontakte, LoginTypeAmazon, LoginTypeDefault,
     * LoginTypeNotLogined and unknown integers all return LoginWithGuest. Example: 1 gives
     * LoginWithNX, whose value is 0.
     */
    public static NXToyRequestTag getTypeFromLoginType(int loginType) {
        final NXToyLoginType loginTypeInfo = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (loginTypeInfo) {
            case LoginTypeNXCom :
                return LoginWithNX;
            case LoginTypeFaceBook :
                return LoginWithFB;
            case LoginTypeGoogle :
                return LoginWithGoogleSignIn;
            case LoginTypeGuest :
                return LoginWithGuest;
            case LoginTypeKakao :
                return LoginWithKakao;
            case LoginTypeEmail :
                return LoginWithEmail;
            case LoginTypeTwitter :
                return LoginWithTwitter;
            case LoginTypeNaverChannel :
                return LoginWithNaverChannel;
            case LoginTypeNaver :
                return LoginWithNaver;
            case LoginTypeNXOneId :
                return LoginWithNXOneId;
            case LoginTypeMapleId :
                return LoginWithMapleId;
            case LoginTypePlayPark :
                return LoginWithPlayPark;
            case LoginTypeNXNet :
                return LoginWithNXNet;
            case LoginTypeGameCenter :
                return LoginWithGameCenter;
            case LoginTypeNXArena :
                return LoginWithNXArena;
            case LoginTypeApple :
                return LoginWithApple;
            case LoginTypeNXJapan:
                return LoginWithNXJapan;
        }

        return LoginWithGuest;
    }

    /**
     * Integer equality against this tag's value, used by the scan in
     * convertIntRequestTagToEnumRequestTag.
     */
    public boolean Compare(int i) {
        return value == i;
    }

    /**
     * Linear scan over values() in declaration order, so a lookup costs up to one comparison per
     * constant and gets a fresh array on each call; the result is never null. Example: 7002
     * returns SNSConnectWithTwitter, and 87 matches nothing and returns UNKNOWN_RequestTag.
     */
    public static NXToyRequestTag convertIntRequestTagToEnumRequestTag(int requestTagIntValue) {
        final NXToyRequestTag[] requestTags = NXToyRequestTag.values();
        final int requestTagsLength = requestTags.length;

        for(int i = 0; i < requestTagsLength; i++) {
            if(requestTags[i].Compare(requestTagIntValue))
                return requestTags[i];
        }

        return UNKNOWN_RequestTag;
    }
}
