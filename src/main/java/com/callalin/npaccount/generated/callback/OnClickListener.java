package com.callalin.npaccount.generated.callback;

import android.view.View;

/**
 * Click callback of a binding: hands the click to the binding's listener together with the id of
 * the expression it stands for.
 */
public final class OnClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    /**
     * One listener serves every clickable view of a binding; sourceId tells it which view or
     * expression was clicked.
     */
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
