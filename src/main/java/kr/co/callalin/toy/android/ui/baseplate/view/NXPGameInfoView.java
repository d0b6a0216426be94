/*
 * Lays out the game information screen: a title bar with its back button hidden, a grid of rating
 * icons, and text fields for the age rating, service and company details. initView caches the
 * child views. The setters fill in their views and skip any view the layout lacks.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPGameInfoView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private GridLayout grbInfoGridLayout;
    private TextView ageRatingTextView;
    private TextView serviceTitleTextView;
    private TextView companyNameTextView;
    private TextView companyNoTextView;

    public NXPGameInfoView(Context context) {
        super(context);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        View backView = findViewById(R.id.backBtn);
        if(backView != null){
            backView.setVisibility(View.INVISIBLE);
        }
        grbInfoGridLayout = findViewById(R.id.gameGrbInfo);
        ageRatingTextView = findViewById(R.id.ageRating);
        serviceTitleTextView = findViewById(R.id.serviceTitle);
        companyNameTextView = findViewById(R.id.companyName);
        companyNoTextView = findViewById(R.id.companyNo);
    }

    /**
     * Only the close button gets a listener; the hidden back button stays without one.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener clickListener){
        if(closeButton != null){
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String title){
        // Looks up the title view again on every call instead of using only the field cached by
        // initView.
        titleTextView = findViewById(R.id.title);
        if(titleTextView != null){
            titleTextView.setText(title);
        }
    }

    /**
     * Each call inflates a new icon cell and appends it to the grid, so the icons show in the
     * order the calls are made. Nothing here removes icons added by earlier calls.
     */
    public void addGrbFieldRating(int iconId ) {
        if(grbInfoGridLayout != null){
            LinearLayout linearLayout = (LinearLayout) View.inflate(this.getContext(), R.layout.nxp_game_info_grb_image, null);
            ImageView imageView = linearLayout.findViewById(R.id.imgGrbRating);
            imageView.setImageResource(iconId);
            grbInfoGridLayout.addView(linearLayout);
        }
    }

    public void setAgeRating(String ageRatingText) {
        if(ageRatingTextView != null){
            ageRatingTextView.setText(ageRatingText);
        }
    }

    public void setServiceTitleText(String serviceTitleText) {
        if(serviceTitleTextView != null){
            serviceTitleTextView.setText(serviceTitleText);
        }
    }

    public void setCompanyNameText(String companyNameText) {
        if(companyNameTextView != null){
            companyNameTextView.setText(companyNameText);
        }
    }

    public void setCompanyNoText(String companyNoText) {
        if(companyNoTextView != null){
            companyNoTextView.setText(companyNoText);
        }
    }
}
