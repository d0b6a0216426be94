/*
 * Shows a title over a vertical list of community threads and passes taps on a row to one
 * listener. initView looks up the title and list views, builds the inner adapter and keeps it.
 * setTitle, setThreads and setScreenOrientation do nothing until initView has run and found those
 * views. Each row's click callback goes through notifyOnClickThread, which reads the current
 * listener at tap time, so the listener can be set or replaced after rows already exist.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

public class NXPCommunityThreadListView extends NXPConstraintLayout implements NXPCommunityContentView {

	private TextView titleView;
	private ThreadListAdapter adapter;
	private NXPCommunityThreadListener threadListener;

	public NXPCommunityThreadListView(Context context) {
		super(context);
	}

	public NXPCommunityThreadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPCommunityThreadListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		titleView = findViewById(R.id.title_view);

		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		if (recyclerView != null) {
			// The list's own size is treated as independent of its contents, so changing the
			// thread data does not re-measure the RecyclerView itself.
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			ThreadListAdapter adapter = new ThreadListAdapter();
			recyclerView.setAdapter(adapter);
			// The adapter is kept only when the list view exists; if it does not, later setThreads
			// and setScreenOrientation calls are dropped.
			this.adapter = adapter;
		}
	}

	public void setThreadListener(NXPCommunityThreadListener listener) {
		threadListener = listener;
	}

	private void notifyOnClickThread(NXToyCommunityThread thread) {
		// A tap before any listener is set is ignored.
		if(threadListener !=  null){
			threadListener.onClickThread(thread);
		}
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setThreads(List<NXToyCommunityThread> threads) {
		if (adapter != null) {
			adapter.setThreads(threads);
		}
	}

	@Override
	public void setScreenOrientation(int orientation) {
		if (adapter != null) {
			adapter.setOrientation(orientation);
		}
	}

	class ThreadListAdapter extends RecyclerView.Adapter<ThreadItemViewHolder> {

		/**
		 * The adapter keeps its own list and copies the caller's elements into it, so later
		 * changes to the caller's list show only after setThreads is called again.
		 */
		private final List<NXToyCommunityThread> threads = new ArrayList<>();
		private int orientation = Configuration.ORIENTATION_UNDEFINED;

		void setThreads(List<NXToyCommunityThread> threads) {
			// Clearing first lets a null argument empty the list: setThreads(null) leaves
			// getItemCount at 0.
			this.threads.clear();
			if (threads != null) {
				this.threads.addAll(threads);
			}
			// Every row is rebound; there is no per-item diff.
			notifyDataSetChanged();
		}

		void setOrientation(int orientation) {
			if (this.orientation == orientation) {
				return;
			}
			this.orientation = orientation;
		}

		/**
		 * An out-of-range position gives null, and that null is handed on to the row's setThread.
		 */
		private NXToyCommunityThread getThread(int position) {
			if (position >= 0 && position < threads.size()) {
				return threads.get(position);
			}
			return null;
		}

		@NonNull
		@Override
		public ThreadItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// The cast needs the layout's root to be an NXPCommunityThreadItem. attachToRoot is
			// false because the RecyclerView attaches the row itself.
			NXPCommunityThreadItem item = (NXPCommunityThreadItem) LayoutInflater.from(getContext()).inflate(R.layout.nxp_community_thread_item, parent, false);
			item.setOnClickThreadListener(new NXPCommunityThreadItem.OnClickThreadListener() {
				@Override
				public void onClickThread(NXToyCommunityThread thread) {
					notifyOnClickThread(thread);
				}
			});
			return new ThreadItemViewHolder(item);
		}

		@Override
		public void onBindViewHolder(@NonNull ThreadItemViewHolder holder, int position) {
			holder.setThread(getThread(position));
		}

		@Override
		public int getItemCount() {
			return threads.size();
		}
	}

	class ThreadItemViewHolder extends RecyclerView.ViewHolder {

		public ThreadItemViewHolder(NXPCommunityThreadItem itemView) {
			super(itemView);
		}

		/**
		 * itemView is the NXPCommunityThreadItem passed to the constructor, so this cast matches
		 * the one in onCreateViewHolder.
		 */
		void setThread(NXToyCommunityThread thread) {
			((NXPCommunityThreadItem) itemView).setThread(thread);
		}

	}

}
