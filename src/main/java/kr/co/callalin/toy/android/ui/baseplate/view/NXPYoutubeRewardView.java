/*
 * Shows a reward-event panel with a registered nickname, a note block, and link, unlink and close
 * buttons. initView looks up the child views and fills the fixed localized texts through
 * NXToyLocaleManager. updateUI then switches between the registered and unregistered states for a
 * given nickname. The three listener setters attach callbacks to the close, unlink and link
 * buttons. updateUI needs initView to have filled the view fields, since it uses them without null
 * checks.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPYoutubeRewardView extends NXPConstraintLayout {

	/**
	 * Kept so that initView and updateUI can both fetch the locale manager.
	 */
	private Context context;

	private TextView gpgNickNameDescTextView;
	private TextView gpgNickNameTextView;
	private Button unlinkButton;
	private Button linkButton;
	private TextView titleTextView;
	private ImageButton closeButton;
	private TextView noteTitleTextView;
	private TextView noteMessageTextView;

	public NXPYoutubeRewardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void initView() {
		titleTextView        = findViewById(R.id.title);

		closeButton = findViewById(R.id.closeBtn);

		// The back button may be absent from the layout, so it is hidden only when found.
		// INVISIBLE keeps its space in the layout, unlike GONE.
		View backButton = findViewById(R.id.backBtn);
		if (backButton != null) {
			backButton.setVisibility(INVISIBLE);
		}

		gpgNickNameDescTextView = findViewById(R.id.gpgNickNameDesc);
		gpgNickNameTextView = findViewById(R.id.gpgNickName);
		unlinkButton	     = findViewById(R.id.unlink);
		linkButton	     = findViewById(R.id.link);
		noteTitleTextView = findViewById(R.id.noteTitle);
		noteMessageTextView = findViewById(R.id.noteMessage);

		//-------------------------------------------------
		// TextView에 문구 설정
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

		gpgNickNameDescTextView.setText(localeManager.getString(R.string.npres_youtube_reward_gpg_gamer_name));
		titleTextView.setText(localeManager.getString(R.string.npres_youtube_reward_event));
		// Wraps the localized label in square brackets, so a label reading Note becomes [Note].
		String note = "[" +localeManager.getString(R.string.npres_note) + "]";
		noteTitleTextView.setText(note);

		String mainText = localeManager.getString(R.string.npres_youtube_reward_warning_change_account);
		String changeNickName = localeManager.getString(R.string.npres_youtube_reward_change_gamer_name_need_register);

		// Both warnings share one TextView as two bullet lines split by a newline.
		noteMessageTextView.setText("• " + mainText + "\n" + "• " + changeNickName);
		unlinkButton.setText(localeManager.getString(R.string.npres_delete));

	}

	/**
	 * A nickname that passes NXStringUtil.isNotNull is shown in black, the unlink button is
	 * revealed, and the link button reads as a change. Otherwise a grey placeholder replaces the
	 * nickname, GONE removes the unlink button from the layout, and the link button reads as
	 * register.
	 */
	public void updateUI(String nickName) {
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

		if (NXStringUtil.isNotNull(nickName)) {
			gpgNickNameTextView.setText(nickName);
			gpgNickNameTextView.setTextColor(Color.BLACK);
			unlinkButton.setVisibility(View.VISIBLE);
			linkButton.setText(localeManager.getString(R.string.npres_change));
		} else {
			gpgNickNameTextView.setText(localeManager.getString(R.string.npres_youtube_reward_no_registered_info));
			gpgNickNameTextView.setTextColor(0xffC3C3C3);
			unlinkButton.setVisibility(View.GONE);
			linkButton.setText(localeManager.getString(R.string.npres_register));
		}
	}

	/**
	 * The null check covers a call made before initView has looked up the button. Such a listener
	 * is not stored, so it is lost.
	 */
	public void setOnCloseButtonClickListener(OnClickListener onClickListener) {
		if (closeButton != null) {
			closeButton.setOnClickListener(onClickListener);
		}
	}

	public void setOnUnlinkButtonClickListener(OnClickListener onClickListener) {
		if (unlinkButton != null) {
			unlinkButton.setOnClickListener(onClickListener);
		}
	}

	public void setOnLinkButtonClickListener(OnClickListener onClickListener) {
		if (linkButton != null) {
			linkButton.setOnClickListener(onClickListener);
		}
	}

}
