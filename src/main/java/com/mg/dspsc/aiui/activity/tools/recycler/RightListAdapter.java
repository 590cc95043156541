/*
 * Adapter that shows RightBean items as two row kinds: beans marked selected render as title rows
 * from item_title, and the rest render as item rows from item_classify_detail. getItemViewType
 * picks the kind and getLayoutId maps it to a layout. RightViewHolder looks up only the views that
 * layout has and fills them in bind.
 */
package com.mg.dspsc.aiui.activity.tools.recycler;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.dspsc.R;

import java.util.List;

public class RightListAdapter extends BaseRecyclerAdapter<RightBean> {
    public RightListAdapter(Context context, List<RightBean> items, OnItemClickListener listener) {
        super(context, items, listener);
    }

    @Override
    protected ClickableViewHolder createViewHolder(View itemView, int viewType) {
        return new RightViewHolder(itemView, viewType, listener);
    }

    // 0 = title row, 1 = item row
    @Override
    public int getItemViewType(int position) {
        // For example, a bean with selected = true gives 0 and is inflated with item_title.
        return (!items.get(position).isSelected()) ? 1 : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return (viewType == 0) ? R.layout.item_title : R.layout.item_classify_detail;
    }

    public class RightViewHolder extends ClickableViewHolder<RightBean> {
        // title
        TextView titleText;
        //item view
        TextView nameText, descText;
        ImageView avatarView;

        public RightViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);
            // Only the fields for this view type are set; the others stay null, so bind must take
            // the same branch.
            switch (viewType) {
                case 0:
                    titleText = itemView.findViewById(R.id.tv_title);
                    break;
                case 1:
                    nameText = itemView.findViewById(R.id.tvName);
                    descText = itemView.findViewById(R.id.tvDes);
                    avatarView = itemView.findViewById(R.id.ivAvatar);
                    break;
            }
        }

        @Override
        public void bind(RightBean data, int position) {
            switch (RightListAdapter.this.getItemViewType(position)) {
                case 1:
                    nameText.setText(data.getTitle());
                    descText.setText(data.description);

                    // Finds the drawable by icon name in this app's mipmap resources;
                    // getIdentifier returns 0 when no resource has that name.
                    int id = avatarView.getResources().getIdentifier(data.getIcon(), "mipmap", RightListAdapter.this.context.getPackageName());
                    avatarView.setImageResource(id);
                    break;
                case 0:
                    titleText.setText(data.getTitle());
                    break;
            }
        }
    }

}
