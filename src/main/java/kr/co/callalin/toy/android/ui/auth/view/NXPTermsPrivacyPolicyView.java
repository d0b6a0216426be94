/*
 * Shows a localized sentence in which the terms-of-use and privacy-policy phrases are clickable
 * links. show builds the two link spans, applies them with makeSpannable and makes the view
 * visible. Each span tags the clicked view with its own phrase and hands the view to the listener
 * from setButtonClickListener, so the listener tells the links apart by tag. initView must have
 * run to set the locale manager and text view, and the listener must be set before a link is
 * tapped.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPTermsPrivacyPolicyView extends NXPRelativeLayout {
    private TextView termsAndPrivacyPolicyTextView;
    private NXToyLocaleManager localeManager;
    private View.OnClickListener linkClickListener;

    public NXPTermsPrivacyPolicyView(Context context) {
        super(context);
    }

    public NXPTermsPrivacyPolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPTermsPrivacyPolicyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        localeManager = NXToyLocaleManager.getInstance(getContext());
        termsAndPrivacyPolicyTextView = findViewById(R.id.tvTermsAndPrivacyPolicyLink);
    }

    /**
     * Returns early when the view is already shown, so the text and spans are built only while the
     * view is hidden or not yet on screen.
     */
    public void show() {
        if (this.isShown())
            return;

        List<NXClickableSpan> clickableSpanList = new ArrayList<>();
        final String termsOfUseLinkText = localeManager.getString(R.string.npres_auth_arena_terms_of_use_link);
        final String privacyPolicyLinkText = localeManager.getString(R.string.npres_auth_arena_privacy_policy_link);

        clickableSpanList.add(new NXClickableSpan(termsOfUseLinkText, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The tag carries the localized phrase, not a fixed key, so a listener that
                // compares tags must use the same localized strings.
                view.setTag(termsOfUseLinkText);
                linkClickListener.onClick(view);
            }
        }));
        clickableSpanList.add(new NXClickableSpan(privacyPolicyLinkText, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                view.setTag(privacyPolicyLinkText);
                linkClickListener.onClick(view);
            }
        }));
        // The transparent highlight hides the tap background on links, and LinkMovementMethod is
        // what lets the ClickableSpans receive taps.
        termsAndPrivacyPolicyTextView.setClickable(true);
        termsAndPrivacyPolicyTextView.setHighlightColor(Color.TRANSPARENT);
        termsAndPrivacyPolicyTextView.setText(makeSpannable(localeManager.getString(R.string.npres_auth_arena_terms_privacy_policy_text), clickableSpanList));
        termsAndPrivacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        this.setVisibility(VISIBLE);
    }

    public void setButtonClickListener(View.OnClickListener onClickListener) {
        linkClickListener = onClickListener;
    }

    /**
     * Finds each phrase by its first occurrence in the sentence and puts three spans over that
     * range: the click handler, an underline and black text. For example, in "Read Terms now" the
     * phrase "Terms" gives start 5 and end 10. If a phrase is absent, indexOf returns -1 and
     * setSpan throws on the negative start.
     */
    public static Spannable makeSpannable(String originalString, List<NXClickableSpan> clickableSpans) {
        Spannable spannable = new SpannableString(originalString);

        for (NXClickableSpan clickableSpan : clickableSpans) {
            String sentenceContent = clickableSpan.getContent();

            int startIndex = originalString.indexOf(sentenceContent);
            int endIndex = startIndex + sentenceContent.length();

            // INCLUSIVE_EXCLUSIVE means text inserted at the start of the range joins the span,
            // while text inserted at the end does not.
            spannable.setSpan(clickableSpan.getClickableSpan(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Pairs a phrase with the span to apply where that phrase first appears.
     */
    public static class NXClickableSpan {
        String content;
        ClickableSpan clickableSpan;

        public NXClickableSpan(String content, ClickableSpan clickableSpan) {
            this.content = content;
            this.clickableSpan = clickableSpan;
        }

        public String getContent() {
            return content;
        }

        public ClickableSpan getClickableSpan() {
            return clickableSpan;
        }
    }
}
