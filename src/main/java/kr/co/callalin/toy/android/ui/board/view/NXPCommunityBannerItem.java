/*
 * Shows one community banner image that picks its image URL by screen orientation, and reports
 * taps on the whole item to a listener. setBanner stores the banner and displays it at once. The
 * horizontal URL is used in landscape and the vertical URL otherwise. Images are loaded through
 * the shared Universal Image Loader singleton, which is set up on first use. A tap goes through
 * NXClickListener to OnClickBannerListener, carrying the banner currently stored in the item.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;

public class NXPCommunityBannerItem extends NXPConstraintLayout {

    @Nullable
    private ImageView bannerImageView;
    @Nullable
    private OnClickBannerListener onClickBannerListener;
    @Nullable
    private NXToyCommunityBanner banner;

    public NXPCommunityBannerItem(Context context) {
        super(context);
    }

    public NXPCommunityBannerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityBannerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        bannerImageView = (ImageView) findViewById(R.id.banner_image_view);

        // The listener is set on the item itself, so a tap anywhere on it counts as a banner
        // click.
        setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                notifyOnClickBanner();
            }
        });
    }

    public void setOnClickBannerListener(@Nullable OnClickBannerListener onClickBannerListener) {
        this.onClickBannerListener = onClickBannerListener;
    }

    private void notifyOnClickBanner() {
        // The field is copied to a local before the null check, so a concurrent reset cannot slip
        // in between the check and the call.
        OnClickBannerListener listener = onClickBannerListener;
        if (listener != null) {
            // The banner passed on may be null if none has been set.
            listener.onClickBanner(banner);
        }
    }

    /**
     * A null banner is stored, but displayBanner then returns early, so the image view keeps
     * whatever it last showed.
     */
    public void setBanner(@Nullable NXToyCommunityBanner banner, int screenOrientation) {
        this.banner = banner;
        displayBanner(screenOrientation);
    }

    @Nullable
    public NXToyCommunityBanner getBanner() {
        return banner;
    }

    private void displayBanner(final int screenOrientation) {
        ImageView imageView = bannerImageView;
        if (imageView == null) {
            return;
        }

        NXToyCommunityBanner banner = this.banner;
        if (banner == null) {
            return;
        }

            // Only ORIENTATION_LANDSCAPE selects the horizontal image. Portrait and
            // ORIENTATION_UNDEFINED both use the vertical one.
            String imageUrl = screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? banner.horizontalImageUrl : banner.verticalImageUrl;

            // imageUrl 이 null 이면 이미지를 null 로 마킹해놓고 setImageDrawable 해놓는다.
            if (NXStringUtil.isNull(imageUrl)) {
                // Clearing the drawable stops a recycled item from still showing an earlier
                // banner's image.
                imageView.setImageDrawable(null);
            } else {
                ensureInitImageLoader();
                ImageLoader.getInstance().displayImage(imageUrl, imageView);
            }

    }

    private void ensureInitImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so this setup runs once with disc caching
        // turned on, and later calls reuse it.
        if (!imageLoader.isInited()) {
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                    .defaultDisplayImageOptions(imageOptions)
                    .build();
            imageLoader.init(config);
        }
    }

    public interface OnClickBannerListener {
        void onClickBanner(@Nullable NXToyCommunityBanner banner);
    }
}
