/*
 * Holds one thread and writes its title, plus a line with its board and comment count, into two
 * text views. On a tap it gives that same thread to the OnClickThreadListener. setThread can be
 * called again to reuse the row for another thread.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

/**
 * One row of the community thread list: the thread's title and, under it, its board and comment
 * count. A tap hands the thread to the listener.
 */
public class NXPCommunityThreadItem extends NXPLinearLayout {

    private TextView titleView;
    private TextView infoView;
    private NXToyCommunityThread thread;
    private OnClickThreadListener onClickThreadListener;

    public NXPCommunityThreadItem(Context context) {
        super(context);
    }

    public NXPCommunityThreadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityThreadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.thread_title);
        infoView = findViewById(R.id.thread_info);

        // The click reads the thread and the listener at tap time, so both can be set after
        // initView; with no thread set, the listener gets null.
        setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (onClickThreadListener != null) {
                    onClickThreadListener.onClickThread(thread);
                }
            }
        });
    }

    public void setOnClickThreadListener(OnClickThreadListener listener) {
        this.onClickThreadListener = listener;
    }

    /**
     * A null thread clears both lines, and the text is written only when initView found the views.
     * For example, a thread on board "Free" with 3 comments shows "Free · 3".
     */
    public void setThread(NXToyCommunityThread thread) {
        this.thread = thread;

        if (titleView != null) {
            titleView.setText(thread == null ? "" : thread.title);
        }
        if (infoView != null) {
            infoView.setText(thread == null ? "" : thread.boardTitle + " \u00b7 " + thread.commentCount);
        }
    }

    public interface OnClickThreadListener {
        void onClickThread(NXToyCommunityThread thread);
    }
}
