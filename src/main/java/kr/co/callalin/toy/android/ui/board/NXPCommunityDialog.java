package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXFileUtil;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.android.web.jsinterface.NXPToyGalleryJsInterface;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.board.NXPCommunityManager;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerListener;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityContentView;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityHomeView;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityLinkHandler;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityTabItem;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityThreadListener;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityView;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityWebView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPTabBar;
import kr.co.callalin.toy.android.ui.web.NXPWebView;

/**
 * 커뮤니티 메인 다이얼로그
 */
public class NXPCommunityDialog extends NPDialogBase implements NXPCommunityView.NXPCommunityViewAdapter, NXPCommunityBannerListener, NXPCommunityThreadListener {

    public static final String TAG = NXPCommunityDialog.class.getSimpleName();

    /**
     * Screen name reported in the close result that onDismiss sends.
     */
    public static final String SCREEN_NAME = "community";

    /**
     * Bundle keys. KEY_THREAD_ID and KEY_BOARD_ID are also the keys read from the caller's
     * metaData map in newInstance.
     */
    private static final String KEY_COMMUNITY_INFO = "communityInfo";
    private static final String KEY_THREAD_ID = "threadId";
    private static final String KEY_BOARD_ID = "boardId";
    private static final String KEY_MAINTENANCE_INFO = "maintenanceInfo";

    /**
     * Page paths on the community server. Each ends in '?' because getUrl appends the query string
     * directly after it, and getUrl's switch picks the extra parameters by matching these exact
     * strings.
     */
    private static final String PATH_BOARD_MAIN = "/sdk/board_main?";
    private static final String PATH_BOARD_VIEW = "/sdk/board_view?";
    private static final String PATH_BOARD_LIST = "/sdk/board_list?";
    private static final String PATH_BOARD_WRITE = "/sdk/board_write?";
    private static final String PATH_PROFILE = "/sdk/profile?";
    private static final String PATH_UNKNOWN = "/sdk/fail?";

    /**
     * Scheme prefixes registered on every community page request. processLinkScheme and
     * processTabScheme skip exactly 25 and 21 characters, which are the lengths of the first two
     * prefixes.
     */
    private static final String COMMUNITY_SCHEME_LINK = "toy://community/link?url=";
    private static final String COMMUNITY_SCHEME_TABS = "toy://community/tabs/";
    private static final String COMMUNITY_SCHEME_MAINTENANCE = "toy://community/maintenance";

    /**
     * Upload limits in bytes: 10 * 1,048,576 = 10,485,760 for board posts and 1,048,576 for
     * profile images. executeUploadFileTask divides them back to 10 and 1 for the size-limit
     * message.
     */
    private static final long MAX_UPLOAD_FILE_SIZE = (1024 * 1024) * 10;
    private static final long MAX_PROFILE_IMAGE_SIZE = (1024 * 1024);

    /**
     * Notified from onDismiss and cleared there, so each listener set here fires at most once.
     */
    private NPCloseListener closeListener;
    private NPBannerClickListener bannerClickListener;
    /**
     * Restored from the JSON argument in onCreate and handed as is to the home view and web views;
     * it stays null if parsing throws.
     */
    private NXToyGetCommunityResult communityInfo;

    /**
     * Current tab container. Each createView call replaces it, so code must re-read this field
     * after a rotation rather than keep an old reference.
     */
    private NXPCommunityView communityView;
    /**
     * Content view per tab, built lazily in getContentView and kept across createView rebuilds.
     * Every linkHandler method looks up the BOARD web view here and does nothing if it hasn't been
     * built yet.
     */
    private Map<NXPCommunityTab, View> contentViews = new EnumMap<>(NXPCommunityTab.class);
    /**
     * Orientation the current layout was built for. It stays UNDEFINED until the first createView,
     * and onConfigurationChanged compares against it so the layout is rebuilt only when the
     * orientation flips.
     */
    private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * A non-null value means maintenance mode: createView then returns the container without
     * adapter or tab listener, and onCreateView skips the deep link.
     */
    private HashMap<String, String> maintenanceInfo;

    /**
     * Captured in onCreateDialog for the keyboard check. isKeyboardShowing holds the last detected
     * state, so resizeWebView runs only on open/close transitions and not on every layout pass.
     */
    private View decorView;
    private boolean isKeyboardShowing;

    /**
     * Community Main Dialog 인스턴스 생성
     * @param communityInfo 커뮤니티 기준 정보
     * @param metaData 보여줄 커뮤니티 화면의 메타 정보 - threadId, boardId 또는 null (전체보기)
     * @param maintenanceInfo 점검 정보 내용이 있으면 활성화 한다.
     * @return NXPCommunityDialog 생성된 커뮤니티 다이얼로그
     */
    public static NXPCommunityDialog newInstance(NXToyGetCommunityResult communityInfo, Map metaData, HashMap<String, String> maintenanceInfo) {
        NXPCommunityDialog dialog = new NXPCommunityDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", R.style.ToyCommunityDialogTheme);
        // The result object goes into the Bundle as JSON text. If conversion fails, null is stored
        // under KEY_COMMUNITY_INFO and onCreate gets nothing to parse.
        String communityInfoString;
        try {
            communityInfoString = NXJsonUtil.toJsonString(communityInfo);
        } catch (Exception e) {
            ToyLog.d("Exception while toJsonString(communityInfo) : " + e.getMessage());
            e.printStackTrace();
            communityInfoString = null;
        }
        args.putString(KEY_COMMUNITY_INFO, communityInfoString);

        // A thread id wins over a board id. Values are parsed from their string form, so 42, 42L
        // and "42" all give 42. A value that doesn't parse is logged and leaves both keys unset,
        // which means no deep link.
        if (metaData != null) {
            try {
                if (metaData.containsKey(KEY_THREAD_ID)) {
                    args.putLong(KEY_THREAD_ID, Long.parseLong(String.valueOf(metaData.get(KEY_THREAD_ID))));
                } else if (metaData.containsKey(KEY_BOARD_ID)) {
                    args.putLong(KEY_BOARD_ID, Long.parseLong(String.valueOf(metaData.get(KEY_BOARD_ID))));
                }
            } catch (NumberFormatException e) {
                ToyLog.d("NumberFormatException during to parseLong the metaData.");
            }
        }

        // Stored as a Serializable and cast back in onCreate; null stays null and means normal
        // mode.
        args.putSerializable(KEY_MAINTENANCE_INFO, maintenanceInfo);

        dialog.setArguments(args);
        return dialog;
    }

    public void setBannerClickListener(NPBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setCloseListener(NPCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get parameter passed from 'newInstance' method
        Bundle args = getArguments();
        if (args != null) {
            String communityString = args.getString(KEY_COMMUNITY_INFO);
            if (NXStringUtil.isNotNull(communityString)) {
                try {
                    communityInfo = NXJsonUtil.fromObject(communityString, NXToyGetCommunityResult.class);
                } catch (Exception e) {
                    ToyLog.d("Exception while fromObject(communityInfoString) : " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // This unchecked cast relies on newInstance having stored a HashMap<String, String>
            // under this key.
            maintenanceInfo = (HashMap<String, String>)args.getSerializable(KEY_MAINTENANCE_INFO);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog == null) {
            return dialog;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }

        // 다이얼로그가 화면에 보여지기 전까지는 포커스를 받지 않도록 함 (showImmersive에서 해제)
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // The decor view is kept in a field because the layout listener and checkKeyboardLayout
        // run later, outside this method.
        final View decorView = window.getDecorView();
        // Every global layout pass re-checks the visible frame, so keyboard open and close
        // transitions are caught as they happen.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboardLayout();
            }
        });

        // When the FULLSCREEN bit is cleared, meaning the system bars came back (for example after
        // a swipe), they are hidden again at once.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    hideSystemUi();
                }
            }
        });

        this.decorView = decorView;

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the immersive flags each time the dialog returns to the foreground.
        hideSystemUi();
    }

    //디바이스의 네비게이션 바가 있으면서 키보드가 올라와있는 경우로... 네비게이션 바는 키보드가 올라 오는 경우 같이 올라 오지 않아서
    //키보드가 올라온 영역을 제외한 영역으로 webview 크기를 재설정 한다.
    private void checkKeyboardLayout() {
        if (decorView == null) {
            return;
        }

        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);

        // heightDiff is the height of the window hidden below the visible frame. Example: a decor
        // bottom of 1920, a visible bottom of 1100 and a navigation bar of 126 give 820 > 126, so
        // the keyboard counts as shown and the web view is resized to end at 1100. A difference of
        // 126 or less counts as hidden and restores full height.
        int heightDiff = decorView.getBottom() - r.bottom;
        int navHeight = getNavigationBarHeight();

        if (!isKeyboardShowing && heightDiff > navHeight) {
            resizeWebView(r.bottom);
            isKeyboardShowing = true;
        } else if (isKeyboardShowing && heightDiff <= navHeight) {
            resizeWebView(0);
            isKeyboardShowing = false;
        }
    }

    private int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks up the platform dimension by name. If no such resource exists, it returns 0, so
        // any positive hidden height counts as a keyboard.
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    private void resizeWebView(int webviewHeight) {
        // A height of 0 or less means restore. Every cached web view goes back to MATCH_PARENT,
        // not just the current tab's, because the tab may have changed while the keyboard was up.
        if (webviewHeight <= 0) {
            for (View view : contentViews.values()) {
                if (view instanceof NXPWebView) {
                    view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
            return;
        }

        // Only the selected tab's web view shrinks; a non-web tab such as HOME is left unchanged.
        NXPCommunityTab currentTab = getCurrentTab();
        View view = contentViews.get(currentTab);
        if (!(view instanceof NXPWebView)) {
            return;
        }
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        // Converts a window coordinate into a view height by subtracting the view's top. Example:
        // a visible bottom of 1100 and a view top of 200 give a height of 900 pixels.
        webviewHeight = (webviewHeight - pos[1]);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, webviewHeight));
    }

    private void hideSystemUi() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The immersive flags are not available below KitKat, so nothing is changed there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // immersive sticky mode: hide navigation and status bar
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return view;
        }

        // Maintenance 정보가 있는 경우는 바로 보여주도록 한다.
        if (maintenanceInfo != null) {
            return view;
        }

        // get parameter passed from 'newInstance' method
        Bundle args = getArguments();
        if (args == null) {
            return view;
        }

        long threadId = args.getLong(KEY_THREAD_ID, 0);
        long boardId = args.getLong(KEY_BOARD_ID, 0);

        // A thread id takes priority over a board id. These calls load something only if the BOARD
        // web view is already in contentViews; otherwise linkHandler returns without doing
        // anything.
        if (threadId > 0) {
            linkHandler.showThread(String.valueOf(threadId));
        } else if (boardId > 0) {
            linkHandler.showBoard(String.valueOf(boardId));
        }
        return view;
    }

    @Override
    public View createView() {
        // The orientation is captured on the first build and afterwards updated only in
        // onConfigurationChanged.
        if (screenOrientation == Configuration.ORIENTATION_UNDEFINED) {
            screenOrientation = getResources().getConfiguration().orientation;
        }

        // rotate되기 전의 activeTabIndex를 저장해둠.
        int activeTabIndex = -1;

        // The home view is paused before the old container is torn down. It is resumed at the end,
        // once the new container has its adapter and tab listener.
        pauseHomeView();

        // 리소스 해제.
        if (communityView != null) {
            // Detaching the adapter and content views from the old container lets the cached views
            // in contentViews move to the new one. getContentView returns those cached instances
            // instead of building new ones, so web history survives rotation.
            activeTabIndex = communityView.getSelectedTabIndex();

            communityView.setAdapter(null);
            communityView.removeAllContentViews();
        }

        final NXPCommunityView communityView;
        // Portrait and landscape use separate layouts, which is why a rotation needs a full
        // rebuild instead of a relayout.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            communityView = (NXPCommunityView) View.inflate(applicationContext, R.layout.nxp_community_land_view, null);
        } else {
            communityView = (NXPCommunityView) View.inflate(applicationContext, R.layout.nxp_community_view, null);
        }

        // Called in both modes, with null when there is no maintenance info. The check below
        // decides whether tabs are wired up at all.
        communityView.setMaintenanceView(maintenanceInfo, screenOrientation);

        this.communityView = communityView;

        communityView.setOnClickCloseListener(new NXPCommunityView.OnClickCloseListener() {

            @Override
            public void onClickClose() {
                dismiss();
            }

        });

        // In maintenance mode the container is returned without adapter, tab listener or home-view
        // resume.
        if (maintenanceInfo != null) {
            return communityView;
        }

        // The -1 of a first build becomes 0, so a fresh dialog opens on HOME, while a rebuild
        // keeps the tab that was selected before the rotation.
        if (activeTabIndex <= 0) {
            activeTabIndex = 0;
        }

        communityView.setAdapter(this);
        communityView.setSelectedTabIndex(activeTabIndex);

        communityView.setOnTabSelectedListener(new NXPTabBar.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(NXPTabBar.Tab tab, int position, boolean userSelect) {

            }

            @Override
            public void onTabSelected(NXPTabBar.Tab tab, int position, boolean userSelect) {

                // Programmatic selections, such as linkHandler switching to BOARD, are ignored
                // here.
                if (!userSelect) {
                    return;
                }

                // Only a user tap on PROFILE does anything. It reloads the profile page on every
                // tap, so the tab shows fresh data instead of whatever page was last visited
                // there.
                NXPCommunityTab communityTab = NXPCommunityTab.valueOf(position);
                // 프로파일 로딩
                if (communityTab != NXPCommunityTab.PROFILE) {
                    return;
                }
                final View contentView = contentViews.get(communityTab);
                if (contentView instanceof NXPWebView) {
                    ((NXPWebView) contentView).load(getCommunityUrlRequest(PATH_PROFILE, "", false));
                }
            }

            @Override
            public void onTabReselected(NXPTabBar.Tab tab, int position, boolean userSelect) {

            }

        });

        resumeHomeView();

        return communityView;
    }

    private void resumeHomeView() {
        final View contentView = contentViews.get(NXPCommunityTab.HOME);
        if (contentView instanceof NXPCommunityHomeView) {
            ((NXPCommunityHomeView) contentView).resume();
        }
    }

    private void pauseHomeView() {
        final View contentView = contentViews.get(NXPCommunityTab.HOME);
        if (contentView instanceof NXPCommunityHomeView) {
            ((NXPCommunityHomeView) contentView).pause();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // showImmersive has to run after super.show because it forces the pending transaction so
        // that getDialog() returns the created dialog.
        super.show(manager, tag);
        showImmersive(manager);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        final int transactionId = super.show(transaction, tag);
        showImmersive(getFragmentManager());
        return transactionId;
    }

    private void showImmersive(FragmentManager manager) {
        // Running pending transactions now makes the dialog exist. Without this, getDialog() could
        // still be null, and neither the immersive flags nor the focus release would be applied.
        manager.executePendingTransactions();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive sticky mode: hide navigation and status bar
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
        // onCreateDialog에서 설정한 FLAG_NOT_FOCUSABLE 해제
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The rebuilt layout replaces the dialog's content, and the cached content views move into
        // it through getContentView.
        final int currentOrientation = getResources().getConfiguration().orientation;
        if (screenOrientation != currentOrientation) {
            screenOrientation = currentOrientation;

            final Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setContentView(createView());
            }
        }
    }

    @Override
    public void onBackPressed() {

        NXPCommunityTab currentTab = getCurrentTab();

        // 현재 화면이 NXPWebView이고 canGoBack = true인 경우 웹뷰에서 뒤로 이동
        final View contentView = contentViews.get(currentTab);
        if (contentView instanceof NXPWebView) {

            NXPWebView nxpWebView = (NXPWebView) contentView;

            if (nxpWebView.canGoBack()) {
                nxpWebView.goBack();
                return;
            }

        }
        super.onBackPressed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // With no listener nothing is reported. Otherwise a SUCCESS close result tagged with
        // ShowCommunity and SCREEN_NAME is sent, and the listener is cleared.
        if (closeListener == null) {
            return;
        }

        NXToyCloseResult result = new NXToyCloseResult();
        result.errorCode = NXToyErrorCode.SUCCESS.getCode();
        result.screenName = SCREEN_NAME;
        result.requestTag = NXToyRequestTag.ShowCommunity.getValue();
        closeListener.onClose(result);
        closeListener = null;
    }

    public enum NXPCommunityTab {
        HOME,
        BOARD,
        PROFILE;

        static int size() {
            return values().length;
        }

        /**
         * Index lookup alongside the built-in valueOf(String). Out-of-range indexes such as -1 or
         * 3 return null instead of throwing, and callers check for null.
         */
        static NXPCommunityTab valueOf(int index) {
            NXPCommunityTab[] values = values();
            if (index < 0 || index >= values.length) {
                return null;
            }
            return values[index];
        }

        /**
         * Returns -1 for null, which changeTab treats as nothing to do.
         */
        static int indexOf(NXPCommunityTab communityTab) {
            NXPCommunityTab[] values = values();
            for (int i = 0; i < values.length; i++) {
                if (values[i] == communityTab) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Matches constant names exactly and case-sensitively, so callers upper-case first, as
         * processTabScheme does: "board" becomes "BOARD", which gives 1.
         */
        static int indexOf(String tabName) {
            if (NXStringUtil.isNull(tabName)) {
                return -1;
            }

            NXPCommunityTab[] values = values();
            for (int i = 0; i < values.length; i++) {
                if (tabName.equals(values[i].name())) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Null when no container exists yet or the selected index is out of range.
     */
    private NXPCommunityTab getCurrentTab() {
        if (communityView == null) {
            return null;
        }
        return NXPCommunityTab.valueOf(communityView.getSelectedTabIndex());
    }

    @Override
    public void onClickBanner(NXToyCommunityBanner banner) {

        if (banner == null) {
            return;
        }
        // A link type that valueOrNullOf doesn't recognise becomes null, and the click is dropped.
        final NXToyCommunityBanner.NXToyCommunityBannerLinkType bannerLinkType = NXToyCommunityBanner.NXToyCommunityBannerLinkType.valueOrNullOf(banner.linkType);
        if (bannerLinkType == null) {
            return;
        }

        switch (bannerLinkType) {

            case WEB_LINK:
                showWebLink(banner.linkValue);
                break;

            // META hands the raw link value to the host app's listener and then closes the dialog.
            case META:
                dispatchMetaResult(banner.linkValue);
                break;

            // THREAD and BOARD values go through linkHandler, so they work only once the BOARD web
            // view exists.
            case THREAD:
                linkHandler.showThread(banner.linkValue);
                break;

            case BOARD:
                linkHandler.showBoard(banner.linkValue);
                break;
        }
    }

    private void showWebLink(String linkValue) {
        if (NXStringUtil.isNull(linkValue)) {
            return;
        }

        try {
            // The link opens outside the dialog. A missing handler or a bad URI is caught and
            // logged, so the dialog stays open.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(linkValue));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(browserIntent);
        } catch (Exception e) {
            ToyLog.d("Exception while showWebLink :" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void dispatchMetaResult(String linkValue) {
        // The dialog is dismissed even when no banner listener is set.
        if (bannerClickListener != null) {
            bannerClickListener.onClickBanner(linkValue);
        }
        dismiss();
    }

    @Override
    public void onClickThread(NXToyCommunityThread thread) {
        if (thread == null) {
            return;
        }
        // The numeric id goes in as text; getUrl parses it back and leaves it out if it isn't
        // positive.
        linkHandler.showThread(String.valueOf(thread.threadId));
    }

    @Override
    public int getTabCount() {
        return NXPCommunityTab.size();
    }

    @Override
    public View getTabView(int index) {
        NXPCommunityTab communityTab = NXPCommunityTab.valueOf(index);
        if (communityTab == null) {
            return null;
        }

        NXPCommunityTabItem tabItem = (NXPCommunityTabItem) View.inflate(applicationContext, R.layout.nxp_community_tab_item, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Landscape gives each tab a fixed height from resources. Portrait gives each tab width 0
        // with weight 1, so the three tabs split the bar's width evenly.
        if (isLandscape()) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.community_tab_size);

        } else {
            layoutParams.width = 0;
            layoutParams.weight = 1.0f;
        }

        tabItem.setLayoutParams(layoutParams);

        switch (communityTab) {
            // 커뮤니티 메인
            case HOME:
                tabItem.setIconResource(R.drawable.btn_community_home_selector);
                break;
            // 커뮤니티 게시판
            case BOARD:
                tabItem.setIconResource(R.drawable.btn_community_board_selector);
                break;
            // 커뮤니티 프로필
            case PROFILE:
                tabItem.setIconResource(R.drawable.btn_community_profile_selector);
                break;
        }

        return tabItem;
    }

    @Override
    public View getContentView(int index) {
        NXPCommunityTab communityTab = NXPCommunityTab.valueOf(index);
        if (communityTab == null) {
            return null;
        }

        // Each tab's view is created once and then reused. A null from createCommunityWebView,
        // when the activity isn't running, is not cached, so the next call tries again.
        View contentView = contentViews.get(communityTab);
        boolean isCreated = false;
        if (contentView == null) {
            switch (communityTab) {
                // 커뮤니티 메인
                case HOME:
                    contentView = createHomeView();
                    break;
                // 커뮤니티 게시판
                case BOARD:
                    contentView = createCommunityWebView(communityTab);
                    break;
                // 커뮤니티 프로필
                case PROFILE:
                    contentView = createCommunityWebView(communityTab);
                    break;
            }
            isCreated = true;
        }

        if (contentView != null) {
            // The orientation is pushed on every call, so cached views learn about a rotation too.
            if (contentView instanceof NXPCommunityContentView) {
                ((NXPCommunityContentView) contentView).setScreenOrientation(screenOrientation);
            }

            // 새로 생성된 화면만 캐시에 저장
            if (isCreated) {
                contentViews.put(communityTab, contentView);
            }
        }
        return contentView;
    }

    /**
     * Shared navigation entry point for the dialog, the home view and the community web views.
     * Each show method needs the cached BOARD web view, sends a missing id to the fail page, loads
     * the built URL and then selects the BOARD tab.
     */
    private final NXPCommunityLinkHandler linkHandler = new NXPCommunityLinkHandler() {

        @Override
        public void openBrowser(Uri uri) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(browserIntent);
            } catch (Exception e) {
                ToyLog.d("Exception occurred while openBrowser :" + e.toString());
                e.printStackTrace();
            }
        }

        @Override
        public void showThread(String threadId) {
            showThread(threadId, null);
        }

        @Override
        public void showThread(String threadId, String boardId) {

            // With the current enum this is always 1; the guard matters only if BOARD is removed.
            final int boardTabIndex = NXPCommunityTab.indexOf(NXPCommunityTab.BOARD);
            if (boardTabIndex < 0) {
                return;
            }

            final View contentView = contentViews.get(NXPCommunityTab.BOARD);
            if (!(contentView instanceof NXPWebView)) {
                return;
            }

            if (NXStringUtil.isNull(threadId)) {
                showFailPage();
                return;
            }

            // params is [threadId] or [threadId, boardId]; getUrl reads the second entry only when
            // it is present.
            List<String> params = new ArrayList<String>();
            params.add(threadId);

            if (boardId != null) {
                params.add(boardId);
            }

            NXPWebView boardWebView = (NXPWebView) contentView;
            boardWebView.load(getCommunityUrlRequest(PATH_BOARD_VIEW, params.toArray(new String[0]), false));

            communityView.setSelectedTabIndex(boardTabIndex);
        }

        @Override
        public void showBoard(String boardId) {
            final int boardTabIndex = NXPCommunityTab.indexOf(NXPCommunityTab.BOARD);
            if (boardTabIndex < 0) {
                return;
            }

            final View contentView = contentViews.get(NXPCommunityTab.BOARD);
            if (!(contentView instanceof NXPWebView)) {
                return;
            }

            if (NXStringUtil.isNull(boardId)) {
                showFailPage();
                return;
            }

            NXPWebView boardWebView = (NXPWebView) contentView;
            // The board id goes into &board= as text without numeric parsing, unlike showWrite,
            // which parses it first.
            boardWebView.load(getCommunityUrlRequest(PATH_BOARD_LIST, boardId, false));
            communityView.setSelectedTabIndex(boardTabIndex);
        }

        @Override
        public void showSearch(String keyword) {
            final int boardTabIndex = NXPCommunityTab.indexOf(NXPCommunityTab.BOARD);
            if (boardTabIndex < 0) {
                return;
            }

            final View contentView = contentViews.get(NXPCommunityTab.BOARD);
            if (!(contentView instanceof NXPWebView)) {
                return;
            }

            if (NXStringUtil.isNullOrEmpty(keyword)) {
                showFailPage();
                return;
            }

            String encodedKeyword = null;
            try {
                // Encoding keeps spaces and symbols from breaking the query, for example "a b&c"
                // becomes "a+b%26c". isSearch=true makes getUrl append the value as &search=
                // instead of &board=.
                encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (NXStringUtil.isNull(encodedKeyword)) {
                showFailPage();
                return;
            }

            NXPWebView boardWebView = (NXPWebView) contentView;
            boardWebView.load(getCommunityUrlRequest(PATH_BOARD_LIST, encodedKeyword, true));
            communityView.setSelectedTabIndex(boardTabIndex);
        }

        @Override
        public void showWrite(String boardId) {
            final int boardTabIndex = NXPCommunityTab.indexOf(NXPCommunityTab.BOARD);
            if (boardTabIndex < 0) {
                return;
            }

            final View contentView = contentViews.get(NXPCommunityTab.BOARD);
            if (!(contentView instanceof NXPWebView)) {
                return;
            }

            if (NXStringUtil.isNull(boardId)) {
                showFailPage();
                return;
            }

            NXPWebView boardWebView = (NXPWebView) contentView;
            boardWebView.load(getCommunityUrlRequest(PATH_BOARD_WRITE, boardId, false));
            communityView.setSelectedTabIndex(boardTabIndex);
        }

        @Override
        public void showFailPage() {
            final int boardTabIndex = NXPCommunityTab.indexOf(NXPCommunityTab.BOARD);
            if (boardTabIndex < 0) {
                return;
            }

            final View contentView = contentViews.get(NXPCommunityTab.BOARD);
            if (!(contentView instanceof NXPWebView)) {
                return;
            }

            NXPWebView boardWebView = (NXPWebView) contentView;
            // The fail page gets an empty parameter; for PATH_UNKNOWN, getUrl adds only the
            // language.
            boardWebView.load(getCommunityUrlRequest(PATH_UNKNOWN, "", false));
            communityView.setSelectedTabIndex(boardTabIndex);
        }

        @Override
        public void changeTab(NXPCommunityTab tab) {
            // A null tab gives -1 and is ignored. Unlike the show methods, this only switches tabs
            // and loads nothing.
            final int index = NXPCommunityTab.indexOf(tab);
            if (index < 0) {
                return;
            }
            communityView.setSelectedTabIndex(index);
        }
    };

    private View createHomeView() {

        // The dialog receives the home view's banner and thread clicks. communityInfo may be null
        // if it couldn't be restored in onCreate.
        NXPCommunityHomeView homeView = (NXPCommunityHomeView) View.inflate(applicationContext, R.layout.nxp_community_home_view, null);

        homeView.setCommunityInfo(communityInfo);
        homeView.setBannerListener(this);
        homeView.setThreadListener(this);
        return homeView;
    }

    private View createCommunityWebView(NXPCommunityTab communityTab) {

        // The web view is built with the live activity. Returning null leaves the tab uncached, so
        // a later getContentView call builds it.
        if (isNotRunningActivity()) {
            return null;
        }

        // BOARD / PROFILE에 따라 적절한 파일 업로드 용량 제한과 초기 URL을 선택함.
        final long maxFileSize = communityTab == NXPCommunityTab.BOARD ? MAX_UPLOAD_FILE_SIZE : MAX_PROFILE_IMAGE_SIZE;
        String suffixUrl = communityTab == NXPCommunityTab.BOARD ? PATH_BOARD_MAIN : PATH_PROFILE;
        final Activity activity = getActivity();
        final NXPCommunityWebView communityWebView = new NXPCommunityWebView(activity, communityInfo, linkHandler);

        communityWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 5.0이전에서만 파일 업로드를 지원함.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Each picked file path from the gallery bridge is uploaded with this tab's size
            // limit, and the response is sent back into this same web view.
            String runtimeTitle = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.npres_community_runtime_permission_title);
            communityWebView.addJavascriptInterface(new NXPToyGalleryJsInterface(activity, runtimeTitle, new NXPToyGalleryJsInterface.NXPToyGalleryJsListener() {
                @Override
                public void onResult(String filePath, String errorMsg) {
                    // file path must be url string
                    executeUploadFileTask(filePath, maxFileSize, communityWebView);
                }
            }));
        }

        // Each web tab starts on its own landing page: board main for BOARD and profile for
        // PROFILE.
        communityWebView.load(getCommunityUrlRequest(suffixUrl, "", false));

        return communityWebView;
    }

    // 링크가 넘어 왔을때 처리함...
    // 커뮤니티 서버 주소를 붙임.
    private NXPWebURLRequest getCommunityUrlRequest(String suffixUrl) {

        // Turns a path taken from a tab link into a full URL without adding session parameters.
        // One leading slash is removed and "/sdk/" is put in front, so "board_view?thread=7" and
        // "/board_view?thread=7" both give <server>/sdk/board_view?thread=7.
        String relativePath = suffixUrl;
        if (suffixUrl.startsWith("/")) {
            relativePath = suffixUrl.replaceFirst("/", "");
        }
        String loadUrl = getCommunityUrl() + "/sdk/" + relativePath;

        NXPWebURLRequest urlRequest = new NXPWebURLRequest(loadUrl);
        // The same three scheme handlers are attached, so links inside the loaded page keep
        // working.
        setCommunitySchemeActions(urlRequest);

        return urlRequest;
    }

    // uri 생성
    private NXPWebURLRequest getCommunityUrlRequest(String suffixUrl, String param, boolean isSearch) {
        // Wraps a single value in an array; pages without an id pass an empty string.
        return getCommunityUrlRequest(suffixUrl, new String[] { param }, isSearch);
    }

    // uri 생성
    private NXPWebURLRequest getCommunityUrlRequest(String suffixUrl, String[] params, boolean isSearch) {

        String loadUrl = getUrl(suffixUrl, params, isSearch);
        NXPWebURLRequest urlRequest = new NXPWebURLRequest(loadUrl);
        setCommunitySchemeActions(urlRequest);
        return urlRequest;
    }

    private void setCommunitySchemeActions(NXPWebURLRequest urlRequest) {

        urlRequest.setSchemeAction(COMMUNITY_SCHEME_LINK, new NXPWebSchemeActionListener() {

            @Override
            public void actionPerformed(String scheme, String item) {
                processLinkScheme(item);
            }

        });
        urlRequest.setSchemeAction(COMMUNITY_SCHEME_TABS, new NXPWebSchemeActionListener() {

            @Override
            public void actionPerformed(String scheme, String item) {
                processTabScheme(item);
            }

        });
        urlRequest.setSchemeAction(COMMUNITY_SCHEME_MAINTENANCE, new NXPWebSchemeActionListener() {

            @Override
            public void actionPerformed(String scheme, String item) {
                // Reads startDate, endDate and content from the link's query, URL-decodes them and
                // formats them through NXPCommunityManager into "date" and "content". If any step
                // throws, the map is still passed on with whatever was put before the failure,
                // possibly nothing.
                HashMap<String, String> maintenanceInfo = new HashMap<>();
                try {
                    Uri uri = Uri.parse(item);
                    String startDate = URLDecoder.decode(uri.getQueryParameter("startDate"), "UTF-8");
                    String endDate = URLDecoder.decode(uri.getQueryParameter("endDate"), "UTF-8");
                    String content = URLDecoder.decode(uri.getQueryParameter("content"), "UTF-8");

                    String date = NXPCommunityManager.generateMaintenanceDateString(startDate, endDate);
                    content = NXPCommunityManager.unescapeMaintenanceContentString(content);

                    maintenanceInfo.put("date", date);
                    maintenanceInfo.put("content", content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                processMaintenanceScheme(maintenanceInfo);
            }
        });
    }

    private String getCommunityUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community);
    }

    private String getUrl(String suffixUrl, String[] param, boolean isSearch) {

        // Session data is read on every build, so a login change shows in the next page loaded.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        long npsn = session.getNpsn();
        String nptoken = session.getNptoken();
        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(NXToySessionManager.getInstance().getSession().getType());
        // isGuest is true for both not-logged-in and guest sessions, while npsn and token below
        // are left empty only when not logged in.
        boolean isGuest = loginType == NXToyLoginType.LoginTypeNotLogined || loginType == NXToyLoginType.LoginTypeGuest;

        // suffixUrl ends in '?', so the query starts right after it. Example for PATH_BOARD_VIEW
        // with ["123","45"]:
        // <server>/sdk/board_view?serviceID=..&npsn=..&token=..&type=sdk&country=..&clientID=..&isGuest=false&thread=123&board=45.
        StringBuilder urlBuilder = new StringBuilder(getCommunityUrl() + suffixUrl);
        urlBuilder.append("serviceID=");
        urlBuilder.append(NXPApplicationConfigManager.getInstance().getServiceId());
        urlBuilder.append("&npsn=");
        if (loginType != NXToyLoginType.LoginTypeNotLogined) {
            urlBuilder.append(npsn);
        }
        urlBuilder.append("&token=");
        if (loginType != NXToyLoginType.LoginTypeNotLogined) {
            urlBuilder.append(nptoken);
        }
        urlBuilder.append("&type=sdk");
        urlBuilder.append("&country=");
        urlBuilder.append(NXToyLocaleManager.getInstance(applicationContext).getCountry().getCountryCode());
        urlBuilder.append("&clientID=");
        urlBuilder.append(NXToyCommonPreferenceController.getInstance().getServiceClientId());
        urlBuilder.append("&isGuest=");
        urlBuilder.append(isGuest ? "true" : "false");

        // The switch compares against the exact PATH_ constants; any other suffix keeps only the
        // common parameters.
        switch (suffixUrl) {
            // 커뮤니티 메인
            case PATH_BOARD_MAIN:
                break;
            // 커뮤니티 게시물
            case PATH_BOARD_VIEW: {
                // parseLong turns empty or non-numeric ids into 0, and a non-positive id is left
                // out, so a thread id of "abc" gives a URL with no &thread=.
                long threadId = parseLong(param[0]);
                long boardId = 0;
                if (param.length > 1) {
                    boardId = parseLong(param[1]);
                }

                if (threadId > 0) {
                    urlBuilder.append("&thread=");
                    urlBuilder.append(threadId);
                }

                if (boardId > 0) {
                    urlBuilder.append("&board=");
                    urlBuilder.append(boardId);
                }
                break;
            }
            case PATH_BOARD_LIST:

                // A null first value returns the common URL without &board= or &search=.
                if (NXStringUtil.isNull(param[0])) {
                    return urlBuilder.toString();
                }

                if (isSearch) {
                    urlBuilder.append("&search=");
                } else {
                    urlBuilder.append("&board=");
                }
                urlBuilder.append(param[0]);
                break;
            case PATH_BOARD_WRITE:
                long boardId = parseLong(param[0]);
                if (boardId > 0) {
                    urlBuilder.append("&board=");
                    urlBuilder.append(boardId);
                }
                break;
            // 선언된 게시물을 찾을 수 없는 페이지
            case PATH_UNKNOWN:
                // Only the part before the first '_' is sent. For example, a locale code "ko_KR"
                // yields &lang=ko, and a code without '_' is sent whole.
                String langCode = NXToyLocaleManager.getInstance().getLocale().getLocaleCode();
                urlBuilder.append("&lang=");
                urlBuilder.append(langCode.split("_")[0]);
                break;
            // 커뮤니티 프로필
            case PATH_PROFILE:
                break;
            default:

        }

        return urlBuilder.toString();
    }

    private void processLinkScheme(String item) {

        if (isNotRunningActivity()) {
            return;
        }

        if (NXStringUtil.isNull(item)) {
            return;
        }

        if (item.length() <= 25) {
            return;
        }

        String encodedLink = item.substring(25);
        String decodedLink = null;

        try {
            decodedLink = URLDecoder.decode(encodedLink, "UTF-8");
        } catch (Exception e) {
            ToyLog.d("failed url decoding(" + encodedLink + ") : " + e.getMessage());
            e.printStackTrace();
        }

        if (NXStringUtil.isNull(decodedLink)) {
            return;
        }

        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedLink));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(browserIntent);
        } catch (Exception e) {
            ToyLog.d("failed to open in external browser:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void processTabScheme(String item) {
        if (isNotRunningActivity()) {
            return;
        }

        if (communityView == null) {
            return;
        }

        if (NXStringUtil.isNull(item)) {
            return;
        }

        if (item.length() <= 21) {
            return;
        }

        Uri uri = Uri.parse(item);
        String path = uri.getPath();
        if (path == null) {
            return;
        }

        // After parsing, "community" is the authority and the path looks like "/tabs/board",
        // without the query. The text after "tabs/" is upper-cased and looked up, so "board" gives
        // BOARD at index 1.
        int start = path.indexOf("tabs/");
        if (start < 0) {
            return;
        }

        int tabIndex = NXPCommunityTab.indexOf(path.substring(start + 5).toUpperCase());
        if (tabIndex < 0) {
            return;
        }

        NXPCommunityTab communityTab = NXPCommunityTab.valueOf(tabIndex);
        if (communityTab == null) {
            return;
        }

        // The tab is selected before the url check, so a link without a url just switches tabs. A
        // url is then loaded only into a web tab.
        communityView.setSelectedTabIndex(tabIndex);

        View contentView = contentViews.get(communityTab);
        if (!(contentView instanceof NXPWebView)) {
            return;
        }

        String linkValue = uri.getQueryParameter("url");
        if (linkValue == null) {
            return;
        }

        String decodedLinkValue = null;
        try {
            decodedLinkValue = URLDecoder.decode(linkValue, "UTF-8");
        } catch (Exception e) {
            ToyLog.d("failed url decoding(" + linkValue + ") : " + e.getMessage());
            e.printStackTrace();
        }
        if (NXStringUtil.isNotNull(decodedLinkValue)) {
            NXPWebView boardView = (NXPWebView) contentView;
            // The decoded url is treated as a server-relative path: the community server address
            // and "/sdk/" are put in front of it.
            boardView.load(getCommunityUrlRequest(decodedLinkValue));
        }
    }

    private void processMaintenanceScheme(HashMap<String, String> maintenanceInfo) {
        if (isNotRunningActivity()) {
            return;
        }

        if (communityView == null) {
            return;
        }

        // Keeping the info in the field means a later rotation also rebuilds in maintenance mode.
        this.maintenanceInfo = maintenanceInfo;
        communityView.setMaintenanceView(maintenanceInfo, screenOrientation);
    }

    /**
     * Returns 0 for null or non-numeric text, which getUrl reads as no id. "12x" gives 0, and "-5"
     * gives -5, which is also left out because only positive ids are appended.
     */
    private long parseLong(String value) {
        if (NXStringUtil.isNull(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void executeUploadFileTask(String filePath, final long maxFileSize, final NXPCommunityWebView communityWebView) {

        if (isNotRunningActivity()) {
            return;
        }

        if (NXStringUtil.isNull(filePath)) {
            return;
        }

        final Activity activity = getActivity();
        File file = null;
        try {
            // The gallery result is a URI string that is resolved to a local file. A failure, a
            // null result or a missing file ends here without a message.
            file = NXFileUtil.uriToFile(activity, Uri.parse(filePath));
        } catch (Exception e) {
            ToyLog.d("failed uriToFile(" + filePath + ") : " + e.getMessage());
            e.printStackTrace();
        }

        if (file == null) {
            return;
        }
        final File finalFile = file;

        if (!finalFile.exists()) {
            return;
        }

        // A file over the limit shows an alert instead of uploading. For example, a 12 MB file on
        // BOARD exceeds 10,485,760 bytes, and the message is formatted with 10; PROFILE uses 1.
        if (finalFile.length() > maxFileSize) {
            long maxFileSizeMB = maxFileSize / 1024 / 1024;
            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            final String sizeLimitFormat = localeManager.getString(R.string.npres_community_image_size_limit_message);

            NXPAlertDialog dialog = new NXPAlertDialog.Builder(activity)
                    .setMessage(String.format(sizeLimitFormat, maxFileSizeMB))
                    .setPositiveButton(localeManager.getString(R.string.confirm), null)
                    .create();

            dialog.show();
            return;
        }

        // The upload runs on a background thread, and its response comes back on the main thread
        // through this listener.
        UploadFileTask uploadFileTask = new UploadFileTask(activity, finalFile, new UploadFileTaskListener() {
            @Override
            public void processResult(String jsonString) {
                // 업로드 응답 문자열을 그대로 웹페이지에 전달함.
                String script = "javascript:imgInputData('" + (jsonString == null ? "" : jsonString) + "');";
                communityWebView.evaluateJavascript(script);
            }
        });
        uploadFileTask.execute();
    }

    /**
     * Callback used by UploadFileTask.onPostExecute. jsonString is null when the upload threw, the
     * URL couldn't be built or the server didn't answer 200.
     */
    private interface UploadFileTaskListener {

        void processResult(String jsonString);
    }

    /**
     * Static, so the task holds no reference to the dialog itself. The context is held only weakly
     * and is used solely to build the upload URL.
     */
    private static class UploadFileTask extends AsyncTask<Void, Void, String> {

        private WeakReference<Context> weakContext;
        private File file;
        private UploadFileTaskListener listener;

        UploadFileTask(Context context, File file, UploadFileTaskListener listener) {
            this.weakContext = new WeakReference<>(context);
            this.file = file;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            return uploadFile(file);
        }

        /**
         * Builds a single-part multipart/form-data body by hand: opening boundary, part headers, a
         * blank line, the raw file bytes, CRLF, then the closing boundary with a trailing "--".
         * The boundary text must match the one in the Content-Type header.
         */
        private String uploadFile(File file) {
            HttpURLConnection httpURLConnection = null;
            DataOutputStream dos = null;
            FileInputStream fileInputStream = null;
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            String boundary = "*******boundary*******";

            int serverResponseCode = 0;

            // A 65,535-byte chunk buffer, so the file is streamed in pieces instead of being read
            // into memory whole.
            int maxBufferSize = 1024 * 64 - 1;

            URL url = null;
            try {
                // A null URL, because the context was collected, or a malformed one ends the
                // upload with null before any connection is opened.
                String fileUploadURL = getFileUploadURL();
                if (NXStringUtil.isNull(fileUploadURL)) {
                    return null;
                }
                url = new URL(fileUploadURL);
            } catch (Exception e) {
                ToyLog.d("file upload url exception : " + e.getMessage());
                e.printStackTrace();
            }

            if (url == null) {
                return null;
            }

            String result = null;
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                httpURLConnection.setRequestProperty("Accept", "application/json");

                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);

                // The file name is URL-encoded before it goes between the quotes of the filename
                // field.
                String encodeFileName = URLEncoder.encode(file.getName(), "UTF-8");

                dos = new DataOutputStream(httpURLConnection.getOutputStream());
                dos.writeBytes(twoHyphens + boundary);
                dos.writeBytes(lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + encodeFileName + "\"" + lineEnd);
                dos.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(file.getName()) + lineEnd);
                dos.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

                dos.writeBytes(lineEnd);

                dos.flush();

                byte[] buffer = new byte[maxBufferSize];
                fileInputStream = new FileInputStream(file);

                int read;

                while ((read = fileInputStream.read(buffer)) != -1) {
                    dos.write(buffer, 0, read);
                }

                dos.writeBytes(lineEnd);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                dos.flush();

                serverResponseCode = httpURLConnection.getResponseCode();
                // Only a 200 response body is read; any other code, or an exception, leaves result
                // null.
                if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                    result = streamToString(httpURLConnection.getInputStream());
                }
            } catch (Exception e) {
                ToyLog.d("Exception while uploading file : " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Runs on every path, so the connection and both streams are released even after a
                // failure partway through.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }

                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * Uses the same common parameters as getUrl, without clientID and isGuest, on the upload
         * API path. npsn and token are left empty when not logged in.
         */
        private String getFileUploadURL() {

            final Context context = weakContext.get();
            if (context == null) {
                return null;
            }

            NXToySession session = NXToySessionManager.getInstance().getSession();
            NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType());

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community));
            urlBuilder.append("/api/v1/community/upload?");
            urlBuilder.append("serviceID=");
            urlBuilder.append(NXPApplicationConfigManager.getInstance().getServiceId());
            urlBuilder.append("&npsn=");
            if (loginType != NXToyLoginType.LoginTypeNotLogined) {
                urlBuilder.append(session.getNpsn());
            }
            urlBuilder.append("&token=");
            if (loginType != NXToyLoginType.LoginTypeNotLogined) {
                urlBuilder.append(session.getNptoken());
            }
            urlBuilder.append("&type=sdk");
            urlBuilder.append("&country=");
            urlBuilder.append(NXToyLocaleManager.getInstance(context.getApplicationContext()).getCountry().getCountryCode());
            return urlBuilder.toString();
        }

        /**
         * Joins the response lines without separators, reading with the platform default charset.
         * A read failure returns whatever was read before it.
         */
        private String streamToString(InputStream stream) {

            StringBuilder result = new StringBuilder();

            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                ToyLog.d("Exception while converting input stream to string : " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result.toString();
        }

        /**
         * Runs on the main thread, so the listener can call into the web view directly.
         */
        @Override
        protected void onPostExecute(String result) {
            if (listener != null) {
                listener.processResult(result);
            }
        }

    }
}
