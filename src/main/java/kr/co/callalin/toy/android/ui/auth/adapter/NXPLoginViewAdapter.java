/*
 * An adapter that creates one login button per membership kept by NPLoginUIUtil. The list is
 * filtered and sorted by display priority at construction. Each bound button stores its membership
 * value as its tag and uses the caller's single click listener, which can read the tag to learn
 * which login was chosen. A nested decoration spaces the buttons in one column in portrait and two
 * columns in landscape.
 */
package kr.co.callalin.toy.android.ui.auth.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

/**
 * NXPLoginView에서 멤버십에 대한 뷰들을 추가하는 데 사용하는 어댑터
 *
 */
public class NXPLoginViewAdapter extends RecyclerView.Adapter<NXPLoginViewAdapter.ViewHolder> {
    private List<Integer> membershipList;
    private View.OnClickListener onClickListener;

    public NXPLoginViewAdapter(List<Integer> membershipList, View.OnClickListener listener) {
        this.membershipList = NPLoginUIUtil.filterDisplayableMembershipList(membershipList);
        this.onClickListener = listener;
        // Sorts, in place, the filtered list that the adapter keeps.
        NPLoginUIUtil.sortDisplayPriority(this.membershipList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nxp_login_select_view_button, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int membership = membershipList.get(position);
        int loginButtonResId = NPLoginUIUtil.getLoginSelectorResourceId(membership);
        // A membership with no selector resource (-1) is left unconfigured: no tag, text,
        // background or listener is set.
        if(loginButtonResId == -1 ) return;

        holder.button.setTag(membership);
        holder.button.setText(NPLoginUIUtil.getLoginButtonDisplayText(membership));
        holder.button.setBackgroundResource(loginButtonResId);
        holder.button.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return membershipList.size();
    }

    /**
     * 로그인 선택 버튼들이 놓일 수 있는 칸(grid)을 조절하는 역할을 한다.
     *
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public static final int PORTRAIT_SPAN_COUNT = 1;
        public static final int LANDSCAPE_SPAN_COUNT = 2;
        private Context context;

        public GridSpacingItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Orientation and spacing are read again on every call, so after a rotation the next
            // layout uses the new column count.
            final int orientation = NPLoginUIUtil.getOrientation(context);
            final int SPAN_COUNT = (orientation == Configuration.ORIENTATION_PORTRAIT ?
                    PORTRAIT_SPAN_COUNT : LANDSCAPE_SPAN_COUNT);
            final int spacing = context.getResources().getDimensionPixelOffset(R.dimen.login_selector_item_margin);
            int position = parent.getChildAdapterPosition(view);

            // Only the first row gets no top offset; later rows get half the spacing. In portrait
            // that means positions from 1 on, and in landscape positions from 2 on. With a spacing
            // of 16, the top offset is 8.
            if (position >= SPAN_COUNT) {
                outRect.top = spacing / 2;
            }
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, odd positions (1, 3, 5...) are the right-hand column and get a
                // left offset of the full spacing, for example 16, separating them from the left
                // column.
                if ((position + 1) % LANDSCAPE_SPAN_COUNT == 0) {
                    outRect.left = spacing;
                }
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.login_button);
        }
    }
}
