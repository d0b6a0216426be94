/*
 * Shows a full-screen list of buttons described by a plate model, and runs an account screen, web
 * page, external link or callback for the button tapped. Built with newInstance, it carries the
 * plate and params as JSON arguments that onCreate parses. onCreateDialog then turns item titles
 * into the adapter's list, and setLayout inflates the portrait or landscape layout and wires the
 * adapter back to onItemClick. Built with forBasePlate, it is never shown: its fields are set
 * directly, and activity() and dismiss() redirect to the host dialog. Results of the backup,
 * restore, push-setting and meta buttons go to plateListener, and the close button reports to
 * closeListener.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.google.gson.Gson;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Map;

import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONObject;

public class NPPlateDialog extends NPDialogFragment implements NPPlateAdapter.ItemClickListener {


    /**
     * Argument keys under which newInstance stores the JSON strings that onCreate reads back.
     */
    public static final String KEY_PLATE_INFO = "plateInfo";
    public static final String KEY_PARAM_DATA = "params";
    public static final String TAG = "NPPlateDialog";

    /**
     * Titles of plateInfo.items in the same order, so an adapter position is also an index into
     * plateInfo.items.
     */
    private ArrayList<String> itemList;
    private NXToyBasePlate plateInfo;
    /**
     * Receives results of the meta, backup, restore and push-setting buttons; those handlers call
     * it without a null check, so it must be set before such a button is tapped.
     */
    private NPPlateListener plateListener;
    /**
     * Called only from the close button, after dismiss; it may stay null.
     */
    private NPCloseListener closeListener;
    /**
     * Extra values parsed from the params argument; they are passed to the help center and, as
     * JSON, to NPCSDialog.
     */
    private Map<String, Object> params;

    private NPAccount account;
    /** The base plate (NXPBasePlateDialog) whose tiles this plate acts for; null when it shows itself. */
    private DialogFragment host;

    /**
     * data must be JSON of an NXToyBasePlate and param JSON of a map; both are parsed only in
     * onCreate, not here. The theme resource goes in under the "android:theme" key.
     */
    public static NPPlateDialog newInstance(String data,String param) {
        NPPlateDialog npPlateDialog = new NPPlateDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", R.style.ToyDialogTheme);
        bundle.putString(KEY_PLATE_INFO, data);
        bundle.putString(KEY_PARAM_DATA, param);
        npPlateDialog.setArguments(bundle);
        return npPlateDialog;
    }

    /**
     * A plate that is not shown itself: it does what its button of a code does for a tile of the
     * base plate, from that dialog's activity, and closes that dialog where the button closes the
     * plate.
     */
    static NPPlateDialog forBasePlate(DialogFragment host, NXToyBasePlate plate, Map<String, Object> params, NPPlateListener listener) {
        // No arguments are set, so this instance must not reach onCreate, which reads them; the
        // fields onCreate would fill are assigned here instead.
        NPPlateDialog npPlateDialog = new NPPlateDialog();
        npPlateDialog.host = host;
        npPlateDialog.account = NPAccount.getInstance();
        npPlateDialog.plateInfo = plate;
        npPlateDialog.params = params;
        npPlateDialog.plateListener = listener;
        return npPlateDialog;
    }

    /**
     * Activity that handlers start screens from: the host's when acting for a base plate,
     * otherwise this dialog's own.
     */
    private Activity activity() {
        return host == null ? getActivity() : host.getActivity();
    }

    /**
     * Every handler that closes the plate goes through here, so in base-plate mode it closes the
     * host dialog rather than this unshown fragment.
     */
    @Override
    public void dismiss() {
        if (host == null) {
            super.dismiss();
        } else {
            host.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = NPAccount.getInstance();
        // Both arguments come from newInstance; parsing them here means plateInfo and params exist
        // before onCreateDialog reads them.
        plateInfo = new Gson().fromJson(getArguments().getString(KEY_PLATE_INFO), NXToyBasePlate.class);
        params = new Gson().fromJson(getArguments().getString(KEY_PARAM_DATA), Map.class);
        
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is kept; setLayout only replaces its content and window size.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        itemList = new ArrayList<String>();
        // Titles are collected once per dialog creation, and a configuration change reuses this
        // list.
        for (NXToyPlateInfo item : plateInfo.items) {
            itemList.add(item.title);
        }

        // The first layout follows the activity's current orientation; later changes arrive
        // through onConfigurationChanged.
        final int orientation = getActivity().getResources().getConfiguration().orientation;
        setLayout(dialog, orientation);
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates the matching layout into the same dialog, so the title, close button and
        // adapter are bound again for it.
        setLayout(getDialog(), newConfig.orientation);
    }

    @Override
    public void onItemClick(int position) {
        // Resolved once so every branch opens its screen from the same activity, which is the
        // host's in base-plate mode.
        Activity activity = activity();
        // position indexes plateInfo.items directly, which holds because itemList was built from
        // that list in the same order.
        NXToyPlateInfo button = plateInfo.items.get(position);
        // Codes match case-insensitively, so "FAQ" and "faq" both open the FAQ. A code that
        // matches no branch does nothing, and code must be non-null, since equalsIgnoreCase is
        // called on it.
        String buttonCode = button.code;

        //공지
        if (buttonCode.equalsIgnoreCase("notice")) {
            account.showNotice(activity);
        } else if (buttonCode.equalsIgnoreCase("faq")) { //FAQ
            account.showFAQ(activity);
        } else if (buttonCode.equalsIgnoreCase("terms")) {

            account.showTermsList(activity, button.title);
        } else if (buttonCode.equalsIgnoreCase("account")) { //통합계정표시
            account.showMyAccount(activity, button.title);

        } else if (buttonCode.equalsIgnoreCase("gameinfo")) { //현재 정보 표시 품
            account.showGameInfo(activity);

        } else if (buttonCode.equalsIgnoreCase("cc")) { //넥슨 지원센터
            account.showHelpCenter(activity,params);

        } else if (buttonCode.equalsIgnoreCase("url")) {
            handleURL(button);
        } else if (buttonCode.equalsIgnoreCase("url_extern")) {
            handleURLExtern(button);
        } else if (buttonCode.equalsIgnoreCase("meta_js")) {
            handleMeta(button);
        } else if (buttonCode.equalsIgnoreCase("forum")) {
            handleForum(button);
        } else if (buttonCode.equalsIgnoreCase("game_data_migration_backup")) {
            handleDataBackup(button);

        } else if (buttonCode.equalsIgnoreCase("game_data_migration_restore")) {
            handleDataRestore(button);

        } else if (buttonCode.equalsIgnoreCase("push_sms")) {
            handlePushSetting(button);

        } else if (buttonCode.equalsIgnoreCase("today")) {
            // The today screen gets the group of the whole plate, not anything from the button's
            // meta.
            int group = plateInfo.group;
            account.showToday(activity, group);
        }
    }

    public void setPlateListener(NPPlateListener listener) {
        plateListener = listener;
    }

    public void setCloseListener(NPCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Any orientation other than portrait, undefined included, uses the landscape layout.
     * setContentView replaces the previous views, so everything found below is wired again on each
     * call.
     */
    private void setLayout(Dialog dialog, final int orientationValue) {

        int layoutId;
        if (orientationValue == Configuration.ORIENTATION_PORTRAIT) {

            layoutId = R.layout.plate_portrait;
        } else {
            layoutId = R.layout.plate_landscape;
        }
        dialog.setContentView(layoutId);

        // Comes after setContentView; it stretches the window to fill the screen in both
        // directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        RelativeLayout backBtn = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        RelativeLayout closeBtn = (RelativeLayout) dialog.findViewById(R.id.closeBtn);

        // Falls back to the fixed text "Setting" when NXStringUtil.isNotNull rejects the plate
        // title.
        if (NXStringUtil.isNotNull(plateInfo.title)) {
            tvTitle.setText(plateInfo.title);
        } else {
            tvTitle.setText("Setting");
        }

        // Back is never offered here; only the close button leaves the plate.
        backBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before closeListener hears about it, and a null listener
                // just skips the notice.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose(new NXToyCloseResult());
                }
            }
        });


        // Only a shown plate reaches setLayout, so here getActivity() gives the same activity as
        // activity(). Passing this as the listener routes taps to onItemClick, and showItem lays
        // the items out for the orientation.
        NPPlateAdapter adapter = new NPPlateAdapter(getActivity(), dialog, itemList);
        adapter.setOnItemClickListener(NPPlateDialog.this);
        adapter.showItem(orientationValue);

    }

    private void handleURL(NXToyPlateInfo button) {
        // url stays empty when meta has no "url" key. A "query" value is appended after "?", so
        // url "/page" with query "a=1" gives "/page?a=1", and a query without a url gives "?a=1".
        String url = "";
        if (!button.meta.isEmpty() && button.meta.containsKey("url")) {
            url = button.meta.get("url").toString();
        }

        if (button.meta.containsKey("query")) {
            url = url + "?" + button.meta.get("query").toString();
        }
        // params is handed to NPCSDialog as a JSON string.
        String data =  new Gson().toJson(params, Map.class);


        // URLs that contain this host open in NPCSDialog with the params. All other URLs open in
        // the general web view.
        if(url.contains("helpdesk.example")){
            ToyLog.d(url);
            NXPWebInfo webInfo = new NXPWebInfo(url);
            // This web view is titled with the plate's title, while the general web view below
            // gets the button's title.
            webInfo.setTitle(plateInfo.title);
            NPCSDialog.newInstance(activity(), webInfo, data).show(activity().getFragmentManager(), "NPCSDialog");
        }else{
            account.showWeb(activity(), button.title, url);
        }

    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW, and FLAG_ACTIVITY_NEW_TASK lets it open
     * in its own task. With no "url" key, the empty string is parsed into an empty URI.
     */
    public void handleURLExtern(NXToyPlateInfo button) {

        String url = "";
        if (button.meta.containsKey("url")) {
            url = button.meta.get("url").toString();
        }

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity().startActivity(web);
    }

    public void handleMeta(NXToyPlateInfo button) {

        // The result starts as code 0 with empty strings and is tagged as a plate button click, so
        // the listener can tell what produced it.
        NXToyPlateActionPerformedResult plateActionPerformedResult =
                new NXToyPlateActionPerformedResult(0, "", "");

        plateActionPerformedResult.requestTag = NXToyRequestTag.PlateButtonClick.getValue();
        if (button.meta != null) {

            ToyLog.d("meta " + button.meta.toString());

            // The meta map becomes a JSON object string, e.g. {"k":"v"} for a meta mapping k to v,
            // and is handed back as the result.
            JSONObject resultJSON = new JSONObject(button.meta);
            plateActionPerformedResult.result = resultJSON.toString();
            plateListener.onActionPerformedResult(plateActionPerformedResult);
            dismiss();
        } else {
            // Without meta the listener still gets a result, with an empty string, and the plate
            // is closed either way.
            plateActionPerformedResult.result = "";
            plateListener.onActionPerformedResult(plateActionPerformedResult);
            dismiss();
        }
    }

    public void handleForum(NXToyPlateInfo button) {

        // showForum gets -1 when the button gives no forumId; otherwise the meta value's text is
        // parsed as an int.
        int forumId = -1;

        if (button.meta.containsKey("forumId")) {
            forumId = Integer.valueOf(button.meta.get("forumId").toString());
        }
        account.showForum(activity(), forumId);
    }

    public void handleDataBackup(NXToyPlateInfo button) {
        // The plate stays open while the backup screen runs. It closes only when that screen
        // reports a result, which is forwarded to plateListener first.
        account.showDataBackup(activity(), button.title, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                plateListener.onActionPerformedResult(nxToyResult);
                dismiss();
            }
        });
    }

    private void handleDataRestore(NXToyPlateInfo button) {
        // Same flow as backup: the result is forwarded, then the plate is closed.
        account.showDataRestore(activity(), button.title, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                plateListener.onActionPerformedResult(nxToyResult);
                dismiss();
            }
        });
    }

    private void handlePushSetting(NXToyPlateInfo button) {
        // Both labels default to empty strings when meta lacks them.
        String push_label = "";
        String phone_label = "";
        if (!button.meta.isEmpty() && button.meta.containsKey("push_label")) {
            push_label = button.meta.get("push_label").toString();

        }
        if (!button.meta.isEmpty() && button.meta.containsKey("phone_label")) {
            phone_label = button.meta.get("phone_label").toString();

        }

        // As with backup and restore, the plate closes only after the settings screen reports
        // back.
        account.showPushNSmsSetting(activity(), button.title, push_label, phone_label, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                plateListener.onActionPerformedResult(nxToyResult);
                dismiss();
            }
        });
    }


}
