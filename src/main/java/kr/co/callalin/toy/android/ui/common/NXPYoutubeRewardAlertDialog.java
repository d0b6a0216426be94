/*
 * A variant of NXPAlertDialog that inflates a NXPYoutubeRewardAlertView with an image, message
 * text, a description and two buttons, and stretches its window to fill the screen in onCreate.
 * Its Builder reuses the parent Builder's params for title, message, buttons and listeners. The
 * image id and description go into a separate DialogExtrasParams, which create() copies into the
 * dialog after the common settings. The three extra setters reach the view only when it is a
 * NXPYoutubeRewardAlertView, and do nothing otherwise.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.view.NXPYoutubeRewardAlertView;

public class NXPYoutubeRewardAlertDialog extends NXPAlertDialog  {

    protected NXPYoutubeRewardAlertDialog(Context context) {
        super(context,R.style.ToyDialogTheme);
    }

    /**
     * Same button wiring as the scrollable dialog: the caller's listener runs if set, then the
     * dialog dismisses; only the layout and the view type differ.
     */
    @Override
    protected NXPAlertViewBase createAlertView(Context context) {
        NXPYoutubeRewardAlertView customDialogView = (NXPYoutubeRewardAlertView) View.inflate(context, R.layout.nxp_youtube_reward_alert_dialog_view, null);
        customDialogView.setPositiveButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        customDialogView.setNegativeButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        return customDialogView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base onCreate, so the window fills the screen in both directions; the
        // Builder sets its gravity separately.
        Window window = getWindow();
        if(window != null)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }


    /**
     * The instanceof checks keep these setters from acting on a view of another type returned by a
     * createAlertView override.
     */
    public void setImageResourceId(int resId){
        if(this.alertView != null && this.alertView instanceof NXPYoutubeRewardAlertView)
            ((NXPYoutubeRewardAlertView)this.alertView).setImageResource(resId);
    }

    public void setMessageText(String text){
        if(this.alertView != null && this.alertView instanceof  NXPYoutubeRewardAlertView)
            ((NXPYoutubeRewardAlertView)this.alertView).setMessageText(text);
    }

    public void setDescriptionText(String text){
        if(this.alertView != null && this.alertView instanceof  NXPYoutubeRewardAlertView)
            ((NXPYoutubeRewardAlertView)this.alertView).setDescriptionText(text);
    }

    /*******************************************************************************************
     * Builder
     *******************************************************************************************/
    public static class Builder extends NXPAlertDialog.Builder{

        /**
         * Only descriptionText and imageResourceId are read from it; the common options go into p,
         * so its inherited fields stay unused.
         */
        protected DialogExtrasParams extrasParams = new DialogExtrasParams();

        public Builder(Context context){
            super(context);
        }

        @Override
        public NXPYoutubeRewardAlertDialog createDialog(){
            return new NXPYoutubeRewardAlertDialog(this.context);
        }

        @Override
        public NXPYoutubeRewardAlertDialog create(){
            // Unlike the scrollable builder, this skips header, footer, scrollable and max height,
            // and uses getGravity() instead of a fixed center.
            NXPYoutubeRewardAlertDialog nxpAlertDialog = createDialog();
            if(p.title != null)
                nxpAlertDialog.setTitle(p.title);

            if(p.cancelable != null)
                nxpAlertDialog.setCancelable(p.cancelable);


            if(NXStringUtil.isNotNull(p.positiveButtonText))
                nxpAlertDialog.setPositiveButtonText(p.positiveButtonText);
            else
                nxpAlertDialog.setPositiveButtonText(NXToyLocaleManager.getInstance(context).getString(R.string.confirm));

            if(NXStringUtil.isNotNull(p.negativeButtonText))
                nxpAlertDialog.setNegativeButtonText(p.negativeButtonText);

            // Any non-null value triggers it, whether true or false.
            if(p.hideSoftNavigation != null)
                nxpAlertDialog.hideSoftNavigation(nxpAlertDialog, context);

            nxpAlertDialog.setMessage(p.message);

            nxpAlertDialog.setPositiveButtonClickListener(p.positiveBtnClickListener);
            nxpAlertDialog.setNegativeButtonClickListener(p.negativeBtnClickListener);
            nxpAlertDialog.setOnCancelListener(p.cancelListener);
            nxpAlertDialog.setCanceledOnTouchOutside(false);
            Window window = nxpAlertDialog.getWindow();
            if(window != null)
                window.setGravity(getGravity());

            // imageResourceId is an int that defaults to 0, so without setImageResource the view
            // receives 0.
            nxpAlertDialog.setImageResourceId(extrasParams.imageResourceId);
            // The message reaches the view twice: once through setMessage and again through
            // setMessageText.
            nxpAlertDialog.setMessageText(p.message);
            nxpAlertDialog.setDescriptionText(extrasParams.descriptionText);
            return nxpAlertDialog;
        }

        /**
         * Overridden only to narrow the return type, so chained calls can reach setDescription and
         * setImageResource.
         */
        @Override
        public Builder setTitle(String title){
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(String message){
            super.setMessage(message);
            return this;
        }
        public Builder setDescription(String desc){
            extrasParams.descriptionText = desc;
            return this;
        }

        public Builder setImageResource(int resId){
            extrasParams.imageResourceId = resId;
            return this;
        }

    }

    /**
     * Extra options for this dialog only, kept apart from the parent params.
     */
    protected static class DialogExtrasParams extends DialogParams{
        String descriptionText;
        int imageResourceId;
    }

}
