/*
 * Builds and shows a modal alert dialog whose content is an inflated NXPScrollableAlertView with a
 * title, header, message, footer and two buttons. Callers fill a Builder, which stores their
 * choices in a DialogParams object. create() then makes the dialog through the overridable
 * createDialog() hook and copies each set value into it, and the dialog's setters forward each
 * value to the view. Button and cancel callbacks are kept in fields and read only when a click or
 * cancel happens, so they can be replaced until then. The view becomes the content in onCreate, so
 * values set before showing are already in it.
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.view.NXPScrollableAlertView;

public class NXPScrollableAlertDialog extends AlertDialog   {
    /**
     * Built in the constructor by createAlertView and made the content in onCreate; each view
     * setter forwards to it and skips the call when it is null.
     */
    protected NXPAlertViewBase alertView = null;
    /**
     * Caller callbacks for the buttons; the click wrappers from createAlertView read them at click
     * time, and a null listener means a click only dismisses.
     */
    protected View.OnClickListener positiveBtnClickListener;
    protected View.OnClickListener negativeBtnClickListener;
    /**
     * Caller cancel callback, passed on by the relay listener that onCreate registers with the
     * base class.
     */
    protected OnCancelListener cancelListener;

    /**
     * Uses ToyDialogTheme and inflates from the passed context; the other constructor inflates
     * from getContext(), which carries the given theme.
     */
    protected NXPScrollableAlertDialog(Context context) {
        super(context,R.style.ToyDialogTheme);
        this.alertView = createAlertView(context);
    }

    protected NXPScrollableAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.alertView = createAlertView(getContext());
    }

    /**
     * Called from the constructors, so an override runs before the subclass's own field
     * initializers and must not rely on them. Wraps each button so the caller's listener, if any,
     * runs first and the dialog is then dismissed either way.
     */
    protected NXPAlertViewBase createAlertView(Context context) {
        NXPScrollableAlertView customDialogView = (NXPScrollableAlertView) View.inflate(context, R.layout.nxp_scrollable_alret_dialog_view, null);
        customDialogView.setPositiveButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
                // Dismissal follows the callback, so a listener that throws leaves the dialog
                // open.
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
        // The content is attached here rather than in the constructor; the view already holds
        // whatever the setters put into it.
        setContentView(alertView);
        // Registered through super because this class's setOnCancelListener only stores the field;
        // the relay looks up cancelListener at cancel time, so a later call to setOnCancelListener
        // still takes effect.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(cancelListener != null)
                    cancelListener.onCancel(dialog);
            }
        });
    }

    public void setTitle(String title){
        if(this.alertView != null)
            this.alertView.setTitle(title);
    }

    public void setHeader(String header) {
        if(this.alertView != null)
            this.alertView.setHeader(header);
    }

    public void setMessage(String message) {
        if(this.alertView != null)
            this.alertView.setMessage(message);
    }

    public void setFooter(String footer) {
        if(this.alertView != null)
            this.alertView.setFooter(footer);
    }

    public void setNegativeButtonText(String text){
        if(this.alertView != null)
            this.alertView.setNegativeButtonText(text);
    }

    public void setNegativeButtonClickListener(View.OnClickListener listener){
        negativeBtnClickListener = listener;
    }

    public void setPositiveButtonText(String text){
        if(this.alertView != null)
            this.alertView.setPositiveButtonText(text);
    }

    public void setPositiveButtonClickListener(View.OnClickListener listener){
        positiveBtnClickListener = listener;
    }

    public void setScrollable(boolean scrollable){
        if(this.alertView != null)
            this.alertView.setScrollable(scrollable);
    }

    /**
     * Limits only the message area's height, through the view's setMessageMaxHeight.
     */
    public void setMaxHeight(int maxHeight){
        if(this.alertView != null)
            this.alertView.setMessageMaxHeight(maxHeight);
    }

    /**
     * Only records the listener; the base dialog's cancel listener is the relay installed in
     * onCreate.
     */
    @Override
    public void setOnCancelListener(OnCancelListener listener){
        cancelListener = listener;
    }


    /*******************************************************************************************
    * Builder
     *******************************************************************************************/
    public static class Builder {
        /**
         * Collects options until create(); the wrapper types stay null when unset, so create()
         * leaves the view's defaults alone.
         */
        protected DialogParams p = new DialogParams();
        protected Context context;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setTitle(String title){
            p.title = title;
            return this;
        }

        public Builder setHeader(String header){
            p.header = header;
            return this;
        }

        public Builder setMessage(String message){
            p.message = message;
            return this;
        }

        public Builder setFooter(String footer){
            p.footer = footer;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener){
            p.cancelListener = listener;
            return this;
        }

        public Builder setNegativeButton(String buttonText, View.OnClickListener listener){
            p.negativeButtonText = buttonText;
            p.negativeBtnClickListener = listener;
            return this;
        }
        public Builder setPositiveButton(String buttonText, View.OnClickListener listener){
            p.positiveButtonText = buttonText;
            p.positiveBtnClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            p.cancelable = cancelable;
            return this;
        }

        public Builder setScrollable(boolean scrollable){
            p.scrollable = scrollable;
            return this;
        }

        public Builder setMaxHeight(int maxHeight){
            p.maxHeight = maxHeight;
            return this;
        }

        /**
         * Hook for subclasses to return their own dialog type, which create() then fills.
         */
        protected NXPScrollableAlertDialog createDialog(){
            return new NXPScrollableAlertDialog(this.context);
        }

        /**
         * Applies the params in order. Title, cancelable, scrollable and maxHeight are applied
         * only when non-null. Header, footer and negative text are applied only when
         * NXStringUtil.isNotNull accepts them. The positive button always gets text: with none
         * given it falls back to the localized R.string.confirm, so a Builder given only a message
         * still gets a labelled positive button.
         */
        public NXPScrollableAlertDialog create(){
            NXPScrollableAlertDialog nxpAlertDialog = createDialog();
            if(p.title != null)
                nxpAlertDialog.setTitle(p.title);

            if(p.cancelable != null)
                nxpAlertDialog.setCancelable(p.cancelable);

            if(p.scrollable != null)
                nxpAlertDialog.setScrollable(p.scrollable);

            if(NXStringUtil.isNotNull(p.positiveButtonText))
                nxpAlertDialog.setPositiveButtonText(p.positiveButtonText);
            else
                nxpAlertDialog.setPositiveButtonText(NXToyLocaleManager.getInstance(context).getString(R.string.confirm));

            if(NXStringUtil.isNotNull(p.negativeButtonText))
                nxpAlertDialog.setNegativeButtonText(p.negativeButtonText);

            if(NXStringUtil.isNotNull(p.header))
                nxpAlertDialog.setHeader(p.header);

            if(NXStringUtil.isNotNull(p.footer))
                nxpAlertDialog.setFooter(p.footer);

            // Set unconditionally, so a null message is passed on to the view as well.
            nxpAlertDialog.setMessage(p.message);

            if(p.maxHeight != null)
                nxpAlertDialog.setMaxHeight(p.maxHeight);

            // Listeners are assigned even when null, which leaves the click wrappers to just
            // dismiss.
            nxpAlertDialog.setPositiveButtonClickListener(p.positiveBtnClickListener);
            nxpAlertDialog.setNegativeButtonClickListener(p.negativeBtnClickListener);
            nxpAlertDialog.setOnCancelListener(p.cancelListener);
            // Always off, whatever setCancelable chose; with cancelable true the dialog can still
            // be cancelled by the back key, which fires the cancel relay.
            nxpAlertDialog.setCanceledOnTouchOutside(false);
            // AlertDialog creates its window in its constructor, so the window is normally
            // available here before show(); the null check covers the case where it is not.
            Window window = nxpAlertDialog.getWindow();
            if(window != null)
                window.setGravity(Gravity.CENTER);
            return nxpAlertDialog;
        }

        /**
         * Shortcut for create() followed by show(); returns the dialog so the caller can dismiss
         * it later.
         */
        public NXPScrollableAlertDialog show(){
            NXPScrollableAlertDialog alertDialog = create();
            alertDialog.show();
            return alertDialog;
        }
    }

    /**
     * Plain holder read directly by Builder; the Boolean and Integer fields use null to mean not
     * set.
     */
    protected static class DialogParams{
        String title;
        String header;
        String message;
        String footer;
        Boolean cancelable;
        View.OnClickListener negativeBtnClickListener;
        String negativeButtonText;
        View.OnClickListener positiveBtnClickListener;
        String positiveButtonText;
        OnCancelListener cancelListener;
        Boolean scrollable;
        Integer maxHeight;
    }

}
