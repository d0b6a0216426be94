/*
 * Lists the SDK's requests as enum constants, each pairing a numeric tag with a command that is
 * usually a server path, and builds request URLs by joining a scheme, a host chosen by the static
 * isDevEnv flag, and that command. Integer login-type constants form a second numbering. Static
 * switch helpers translate login types to login request constants and their tags and back, and
 * pick SNS connect, disconnect and user-info tags for an SNS type. The helpers keep no state; only
 * the URL getters depend on isDevEnv.
 */
package kr.co.callalin.toy.api.request;

public enum NXToyRequestType {

	/**
	 * Tags are grouped in ranges: 0–56, the 5000s for GCID calls, the 6000s for NPSN lookups, the
	 * 7000s for SNS, sharing, backup and plate calls, the 8000s for paid account and game platform
	 * calls, 9000–10000 for login, and the 20000s for billing. Each tag is distinct, but many
	 * constants share one command, so only the tag tells them apart.
	 */
	LoginWithNX(0,"/sdk/signIn.nx"),
	GetTerms(1,"/sdk/getTerms.nx"),
	AgreeTerms(2,"/sdk/agreeTerms.nx"),
	Logout(3,"/sdk/logoutSVC.nx"),
	UnregisterSVC(4,"/sdk/unregisterSVC.nx"),
	GetUserInfo(5,"/sdk/getUserInfo.nx"),
	CreateNPToken(6,"/sdk/createNPToken.nx"),
	EditUserInfo(7,"/sdk/editUserInfo.nx"),
	RegisterPush(8,"/sdk/registerPush.nx"),
	UnregisterPush(9,"/sdk/unregisterPush.nx"),
	GetSvcInfo(10,"/sdk/getSvcInfo.nx"),
	EncryptForJoinNXKWithGPlus(11,"/sdk/encryptForJoinNXKWithGPlus.nx"),
	EncryptForNXKRealNameAuthentication(12,"/sdk/encryptForNXKRealNameAuthentication.nx"),
	GetFriends(13,"/sdk/getFriendsOfExtraMembership.nx"),
	GetBannerList(14,"/sdk/getBannerList.nx"),
	GetNexonSN(15,"/sdk/getNexonSNByNXKLogin.nx"),
	GetInitData(16,"/sdk/getInitData.nx"),
	PutCouponPin(17,"/sdk/putCouponPin.nx"),
	IncrBannerClickCount(18,"/sdk/incrBannerClickCount.nx"),
	GetSvcInfoForCS(19,"/sdk/getSvcInfoForCS.nx"),
	RecoverUser(20,"/sdk/recoverUser.nx"),
	CheckEmailAccountRegistered(21,"/sdk/isRegisteredNPAA.nx"),
	EmailAccountSignUp(22,"/sdk/signUpNPAA.nx"),
	EmailAccountResetPassword(23,"/sdk/requestResetPasswordNPAA.nx"),
	GetClientID(24, "/sdk/getID.nx"),
	GetPlateInfo(25, "/sdk/getPlate.nx"),
	GetTermsList(26, "/sdk/getTermsList.nx"),
	GetGameInfo(27, "/sdk/getGameInfo.nx"),
	GetNPSNs(28, "/sdk/getNPSNs.nx"),
	GetTokenList(29, "/sdk/getTokenList.nx"),
	GameServiceScreen(30, "/sdk/gameServiceScreen.nx"),
	SaveTermsOfAgree(31, "/sdk/saveTermsOfAgree.nx"),
	GetCountry(32, "/sdk/getCountry.nx"),
	GetEmailUserInfo(33, "/auth/me.nx"),
	CreateMGToken(34, "/sdk/createMGToken.nx"),
	ValidateMGToken(35, "/sdk/validateMGToken.nx"),
	GetMigrationInfo(36,"/sdk/getMigrationInfo.nx"),
	Migration(37,"/sdk/migration.nx"),
	EnterToy(38, "/sdk/enterToy.nx"),
	OnPush(39,"/sdk/onPush.nx"),
	OffPush(40,"/sdk/offPush.nx"),
	GetPolicy(41,"/sdk/getPolicy.nx"),
	ValidatePolicy(42,"/sdk/validatePolicy.nx"),
	BannerClick(43,""),
	BannerClosed(44,""),
	EndingBannerClick(45,""),
	EndingBannerExit(46,""),
	EndingBannerClosed(47,""),
	RequestPermissions(48,""),
	GetPromotion(49,"/sdk/getPromotion.nx"),
	ShowPromotion(50,""),
	RecvRemoteNotification(51,""),
    ShowNotice(52,""),
	GetAdId(53,""),
	PromotionMeta(54,""),
	PromotionPid(55,""),
	WebShop(56,""),

	ShowAccountMenu(5000, ""),
	IsNewGCID(5001, "/sdk/isNewGCID.nx"),
	LinkGCIDToNPSN(5002, "/sdk/linkGCID2NPSN.nx"),
	LoginWithGCID(5003, "/sdk/signInWithGCID.nx"),
	CreateMGTokenForGcid(5004, "/sdk/createMGTokenForGcid.nx"),
	ValidateMGTokenForGcid(5005, "/sdk/validateMGToken.nx"),
	MigrationForGcid(5006, "/sdk/migrationForGcid.nx"),
	RecoverUserWithGcid(5007, "/sdk/recoverUserWithGcid.nx"),

	/**
	 * Every GetNpsnWith* constant uses the same path as GetNPSN and differs only in its tag.
	 */
	GetNPSN(6000, "/sdk/getNPSN.nx"),
	GetNpsnWithTwitter(6001, "/sdk/getNPSN.nx"),
	GetNpsnWithEmail(6002, "/sdk/getNPSN.nx"),
	GetNpsnWithDaumChannel(6003, "/sdk/getNPSN.nx"),
	GetNpsnWithNaverChannel(6004, "/sdk/getNPSN.nx"),
	GetNpsnWithGPlus(6005, "/sdk/getNPSN.nx"),
	GetNpsnWithFB(6006, "/sdk/getNPSN.nx"),
	GetNpsnWithGuest(6007, "/sdk/getNPSN.nx"),
	GetNpsnWithNX(6008, "/sdk/getNPSN.nx"),
	GetNpsnWithNXOneId(6009, "/sdk/getNPSN.nx"),
	GetNpsnWithNaver(6010, "/sdk/getNPSN.nx"),

	SNSConnect(7000, "/sdk/linkMemIDtoNPSN.nx"),
	SNSConnectWithFacebook(7001, "/sdk/snsConnect.nx"),
	SNSConnectWithTwitter(7002, "/sdk/snsConnect.nx"),
	SNSConnectWithGPlus(7003, "/sdk/snsConnect.nx"),
	SNSDisconnect(7050, "/sdk/unlinkMemIDtoNPSN.nx"),
	SNSDisconnectWithFacebook(7051, "/sdk/snsDisconnect.nx"),
	SNSDisconnectWithTwitter(7052, "/sdk/snsDisconnect.nx"),
	SNSDisconnectWithGPlus(7053, "/sdk/snsDisconnect.nx"),
	SNSGetUserInfoWithFacebook(7100, "/sdk/snsGetUserInfo.nx"),
	SNSGetUserInfoWithTwitter(7101, "/sdk/snsGetUserInfo.nx"),
	SNSGetUserInfoWithGPlus(7102, "/sdk/snsGetUserInfo.nx"),
	GetSnsConnectionStatus(7200,"/sdk/getSNSConnectionStatus.nx"),

	PostFacebook(7300, "/sdk/postFacebook.nx"),
	PostImageFacebook(7301, "/sdk/postImageFacebook.nx"),
	PostGooglePlus(7302, "/sdk/postGooglePlus.nx"),
	PostImageGooglePlus(7303, "/sdk/postImageGooglePlus.nx"),

	FetchDeferredAppLink(7400,"fetchDeferredAppLink"),
	AppInviteFacebook(7401, "AppInviteFacebook"),
	ShareFacebook(7402,"ShareFacebook"),
	ShareImageFacebook(7403,"ShareImageFacebook"),

	DataBackup(7500,"/sdk/dataBackup.nx"),
	DataRestore(7501,"/sdk/dataRestore.nx"),

	PlateButtonClick(7600,"plateButtonClick"),
	
	LinkPaidGoogleAccount(8000, "/sdk/linkPaidGoogleAccount.nx"),
	CheckPaidGoogleAccount(8001, "/sdk/checkPaidGoogleAccount.nx"),

	//google play games
	LoadAchievementData(8002, "/sdk/loadAchievementData.nx"),
	IncrementAchievementImmediate(8003, "/sdk/incrementAchievementImmediate.nx"),
	UnlockAchievementImmediate(8004, "/sdk/unlockAchievementImmediate.nx"),
	SetStepsAchievementImmediate(8005, "/sdk/setStepsAchievementImmediate.nx"),
	SubmitScoreImmediate(8006, "/sdk/submitScoreImmediate.nx"),
	LoadCurrentPlayerScore(8007, "/sdk/loadCurrentPlayerScore.nx"),
    ConnectGamePlatform(8008,""),
    DisconnectGamePlatform(8009,""),
    ScreenCapture(8010,""),
    GetPlayerStats(8011,""),
    LogoutGamePlatform(8012,""),

    /**
     * Login and every LoginWith* constant except LoginWithGameCenter reuse the signIn path of
     * LoginWithNX; tags 9985–9999 are the ones getLoginTypeFromTypeCode decodes.
     */
    Login(9000, "/sdk/signIn.nx"),
	LoginWithGameCenter(9985, ""),
	LoginWithLegoId(9986, "/sdk/signIn.nx"),
	LoginWithNXNet(9987, "/sdk/signIn.nx"),
	LoginWithPlayPark(9988, "/sdk/signIn.nx"),
	LoginWithMapleId(9989, "/sdk/signIn.nx"),
	LoginWithNXOneId(9990, "/sdk/signIn.nx"),
	LoginWithNaver(9991, "/sdk/signIn.nx"),
	LoginWithTwitter(9992, "/sdk/signIn.nx"),
	LoginWithEmail(9993, "/sdk/signIn.nx"),
	LoginWithDaumChannel(9994, "/sdk/signIn.nx"),
	LoginWithNaverChannel(9995, "/sdk/signIn.nx"),
	LoginWithKakao(9996, "/sdk/signIn.nx"),
	LoginWithGoogleSignIn(9997, "/sdk/signIn.nx"),
	LoginWithFB(9998, "/sdk/signIn.nx"),
	LoginWithGuest(9999, "/sdk/signIn.nx"),
	GetLoginType(10000, "/sdk/getLoginType.nx"),

    BillingPayment(20000,""),
    BillingFinish(20001,""),
    BillingRestore(20002,""),
    BillingRequestProduct(20003,"");

	/**
	 * Login-type values are numbered apart from tags, and the helpers below map between them; for
	 * example LoginTypeGoogle 103 pairs with LoginWithGoogleSignIn, tag 9997.
	 */
	public final static int LoginTypeNotLogined = -1;
	
	public final static int LoginTypeDefault = 0;
	public final static int LoginTypeNXCom = 1;
	public final static int LoginTypeNaverChannel = 3;
	public final static int LoginTypeEmail = 4;
	public final static int LoginTypeDaumChannel = 5;
	public final static int LoginTypeNXOneId = 6;
	public final static int LoginTypeMapleId = 7;
	public final static int LoginTypeNXNet = 8;
	public final static int LoginTypeFaceBook = 101;
	public final static int LoginTypeTwitter = 102;
	public final static int LoginTypeGoogle = 103;
	public final static int LoginTypeNaver = 104;
    public final static int LoginTypeLegoId = 106;
    public final static int LoginTypeKakao = 9001;
    public final static int LoginTypePlayPark = 9002;
    public final static int LoginTypeGameCenter = 9998;
	public final static int LoginTypeGuest = 9999;

    /**
     * These are bare hosts without a scheme: getURL and getAWSURL put PROTOCOL before them and the
     * command after them. The page and web-shop hosts below already carry their scheme and are
     * returned unchanged.
     */
    private final static String KOR_SERVER = "api.example";
    private final static String AWS_SERVER = "m-api.example";
    private static String KOR_DEV_SERVER = "dev-api.example";
    private static String AWS_DEV_SERVER = "mt-api.example";

    private final static String AWS_PAGE_SERVER = "https://m-page.example";
    private static String AWS_PAGE_DEV_SERVER = "https://mt-page.example";

    private final static String WEBSHOP_SERVER = "https://shop.example";
    private static String WEBSHOP_DEV_SERVER = "https://dev-shop.example";

    /**
     * Selects the dev host over the production host in all four URL getters; it starts false, so
     * production hosts are used unless it is changed.
     */
    private static boolean isDevEnv = false;

	/**
	 * An instance field holding the same value for every constant; it is used only by getURL and
	 * getAWSURL, not by the page or web-shop getters.
	 */
	private String PROTOCOL = "https://";



	/**
	 * Stores the tag that getCode returns and the command that the URL getters append to the host.
	 */
	NXToyRequestType(int tag,String cmd)
	{
		this.tag = tag;
		this.command = cmd;
	}

	private int tag;
	private String command;

	public int getCode() {
		return tag;
	}

	public String getURL() {
		return isDevEnv ? PROTOCOL + KOR_DEV_SERVER + command : PROTOCOL + KOR_SERVER + command;
	}

	public String getAWSURL() {
		return isDevEnv ? PROTOCOL + AWS_DEV_SERVER + command : PROTOCOL + AWS_SERVER + command;
	}

    /**
     * Returns a base URL with its scheme and no command appended.
     */
    public static String getPageServerURL() {
        return isDevEnv ? AWS_PAGE_DEV_SERVER : AWS_PAGE_SERVER;
    }

    public static String getWebShopPageServerURL() {
        return isDevEnv ? WEBSHOP_DEV_SERVER : WEBSHOP_SERVER;
    }

	/**
	 * Maps a login type to the tag of its LoginWith* constant; for example LoginTypeNXNet 8 gives
	 * 9987 and LoginTypeNXCom 1 gives 0. Any unlisted value, including LoginTypeDefault 0 and
	 * LoginTypeNotLogined -1, falls to the default and gets the guest tag 9999, so the initial -1
	 * is never returned.
	 */
	public static int getCodeFromLoginType(int loginType) {
		int code = -1;

		switch (loginType) {
		case LoginTypeNXCom:
			code = LoginWithNX.getCode();
			break;
        case LoginTypeLegoId:
            code = LoginWithLegoId.getCode();
            break;
        case LoginTypeNXNet:
            code = LoginWithNXNet.getCode();
            break;
        case LoginTypePlayPark:
            code = LoginWithPlayPark.getCode();
            break;
		case LoginTypeMapleId:
			code = LoginWithMapleId.getCode();
			break;
        case LoginTypeNXOneId:
            code = LoginWithNXOneId.getCode();
            break;
        case LoginTypeNaver:
            code = LoginWithNaver.getCode();
            break;
		case LoginTypeTwitter:
			code = LoginWithTwitter.getCode();
			break;
        case LoginTypeEmail:
            code = LoginWithEmail.getCode();
            break;
        case LoginTypeDaumChannel:
            code = LoginWithDaumChannel.getCode();
            break;
		case LoginTypeNaverChannel:
			code = LoginWithNaverChannel.getCode();
			break;
        case LoginTypeKakao:
            code = LoginWithKakao.getCode();
            break;
		case LoginTypeGoogle:
			code = LoginWithGoogleSignIn.getCode();
			break;
		case LoginTypeFaceBook:
			code = LoginWithFB.getCode();
			break;
        case LoginTypeGameCenter:
            code = LoginWithGameCenter.getCode();
            break;
		case LoginTypeGuest:
			code = LoginWithGuest.getCode();
			break;
		default:
			code = LoginWithGuest.getCode();
			break;
		}

		return code;
	}

	/**
	 * Only 101 and 102, the values of LoginTypeFaceBook and LoginTypeTwitter, are mapped, to tags
	 * 7001 and 7002. Any other SNS type, 103 included, returns -1.
	 */
	public static int getSnsConnectCodeFromSnsType(int snsType) {
		int code = -1;

		switch (snsType) {
		case 101:
			code = SNSConnectWithFacebook.getCode();
			break;
		case 102:
			code = SNSConnectWithTwitter.getCode();
			break;
		}

		return code;
	}

	/**
	 * Follows the same 101/102 rule as getSnsConnectCodeFromSnsType, giving 7051 or 7052, and -1
	 * for any other value.
	 */
	public static int getSNSDisconnectCodeFromSnsType(int snsType) {
		int code = -1;

		switch (snsType) {
		case 101:
			code = SNSDisconnectWithFacebook.getCode();
			break;
		case 102:
			code = SNSDisconnectWithTwitter.getCode();
			break;
		}

		return code;
	}

	/**
	 * Follows the same rule, giving 7100 or 7101, and -1 for any other value.
	 */
	public static int getSnsUserInfoCodeFromSnsType(int snsType) {
		int code = -1;

		switch (snsType) {
		case 101:
			code = SNSGetUserInfoWithFacebook.getCode();
			break;
		case 102:
			code = SNSGetUserInfoWithTwitter.getCode();
			break;
		}

		return code;
	}

	/**
	 * The enum counterpart of getCodeFromLoginType. The initial LoginWithNX is always overwritten
	 * by the switch, and unknown types, LoginTypeDefault 0 included, return LoginWithGuest rather
	 * than null.
	 */
	public static NXToyRequestType getTypeFromLoginType(int loginType) {
		NXToyRequestType type = LoginWithNX;

		switch (loginType) {
		case LoginTypeNXCom:
			type = LoginWithNX;
			break;
		case LoginTypeFaceBook:
			type = LoginWithFB;
			break;
        case LoginTypeGameCenter:
            type = LoginWithGameCenter;
            break;
		case LoginTypeGoogle:
			type = LoginWithGoogleSignIn;
			break;
        case LoginTypeKakao:
            type = LoginWithKakao;
            break;
		case LoginTypeTwitter:
			type = LoginWithTwitter;
			break;
		case LoginTypeNaverChannel:
			type = LoginWithNaverChannel;
			break;
        case LoginTypeEmail:
            type = LoginWithEmail;
            break;
        case LoginTypeNaver:
            type = LoginWithNaver;
            break;
		case LoginTypeMapleId:
			type = LoginWithMapleId;
			break;
        case LoginTypeLegoId:
            type = LoginWithLegoId;
            break;
        case LoginTypePlayPark:
            type = LoginWithPlayPark;
            break;
        case LoginTypeNXOneId:
            type = LoginWithNXOneId;
            break;
		case LoginTypeDaumChannel:
			type = LoginWithDaumChannel;
			break;
        case LoginTypeNXNet:
            type = LoginWithNXNet;
            break;
		case LoginTypeGuest:
			type = LoginWithGuest;
			break;
		default:
			type = LoginWithGuest;
			break;
		}

		return type;
	}

	/**
	 * Reverses getTypeFromLoginType for the fifteen mapped login constants. LoginWithGuest and
	 * every other constant, such as Login or GetTerms, fall to the default LoginTypeGuest 9999, so
	 * -1 is never returned. A null argument throws NullPointerException from the enum switch.
	 */
	public static int getLoginTypeFromType(NXToyRequestType type) {
		int loginType = -1;

		switch (type) {
		case LoginWithNX:
			loginType = LoginTypeNXCom;
			break;
		case LoginWithFB:
			loginType = LoginTypeFaceBook;
			break;
        case LoginWithGameCenter:
            loginType = LoginTypeGameCenter;
            break;
		case LoginWithGoogleSignIn:
			loginType = LoginTypeGoogle;
			break;
        case LoginWithKakao:
            loginType = LoginTypeKakao;
            break;
		case LoginWithTwitter:
			loginType = LoginTypeTwitter;
			break;
		case LoginWithNaverChannel:
			loginType = LoginTypeNaverChannel;
			break;
		case LoginWithDaumChannel:
			loginType = LoginTypeDaumChannel;
			break;
        case LoginWithEmail:
            loginType = LoginTypeEmail;
            break;
        case LoginWithNaver:
            loginType = LoginTypeNaver;
            break;
		case LoginWithMapleId:
			loginType = LoginTypeMapleId;
			break;
        case LoginWithNXOneId:
            loginType = LoginTypeNXOneId;
            break;
        case LoginWithNXNet:
            loginType = LoginTypeNXNet;
            break;
        case LoginWithPlayPark:
            loginType = LoginTypePlayPark;
            break;
        case LoginWithLegoId:
            loginType = LoginTypeLegoId;
            break;
		default:
			loginType = LoginTypeGuest;
			break;
		}

		return loginType;
	}

    /**
     * Decodes a login tag in 9985–9999 back to a login type; for example 9997 gives
     * LoginTypeGoogle 103. Unlike getLoginTypeFromType it has no default: any other code,
     * including LoginWithNX's tag 0, returns -1, the value of LoginTypeNotLogined. So running
     * getCodeFromLoginType and then this method returns the starting type for every mapped type
     * except LoginTypeNXCom.
     */
    public static int getLoginTypeFromTypeCode(int code) {
        int loginType = -1;

        switch (code) {
            case 9986:
                loginType = LoginTypeLegoId;
                break;
            case 9987:
                loginType = LoginTypeNXNet;
                break;
            case 9988:
                loginType = LoginTypePlayPark;
                break;
            case 9989:
                loginType = LoginTypeMapleId;
                break;
            case 9990:
                loginType = LoginTypeNXOneId;
                break;
            case 9991:
                loginType = LoginTypeNaver;
                break;
            case 9992:
                loginType = LoginTypeTwitter;
                break;
            case 9993:
                loginType = LoginTypeEmail;
                break;
            case 9994:
                loginType = LoginTypeDaumChannel;
                break;
            case 9995:
                loginType = LoginTypeNaverChannel;
                break;
            case 9996:
                loginType = LoginTypeKakao;
                break;
            case 9997:
                loginType = LoginTypeGoogle;
                break;
            case 9998:
                loginType = LoginTypeFaceBook;
                break;
            case 9985:
                loginType = LoginTypeGameCenter;
                break;
            case 9999:
                loginType = LoginTypeGuest;
                break;
        }

        return loginType;
    }

    /**
     * Accepts exactly the sixteen login types listed here. LoginTypeDefault 0, LoginTypeNotLogined
     * -1 and any other value return false, whereas getCodeFromLoginType would map them to the
     * guest tag 9999.
     */
    public static boolean isValidLoginType(int loginType) {
        switch (loginType) {
            case LoginTypeNXCom:
            case LoginTypeFaceBook:
            case LoginTypeGameCenter:
            case LoginTypeGoogle:
            case LoginTypeKakao:
            case LoginTypeTwitter:
            case LoginTypeNaverChannel:
            case LoginTypeNaver:
            case LoginTypeEmail:
            case LoginTypeMapleId:
            case LoginTypeNXOneId:
            case LoginTypeNXNet:
            case LoginTypePlayPark:
            case LoginTypeLegoId:
            case LoginTypeDaumChannel:
            case LoginTypeGuest:
                return true;
        }

        return false;
    }
}
