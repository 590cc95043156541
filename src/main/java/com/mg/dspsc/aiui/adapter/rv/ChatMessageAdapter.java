package com.mg.dspsc.aiui.adapter.rv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.StreamInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages of a chat tweet: assistant messages on the left, user messages on the right, each with
 * its side's avatar (the default role picture until one is chosen) and a delete mark (del_tv).
 * Binding touches no image loader, so rows can also be bound off the main thread for a screenshot.
 */
public class ChatMessageAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemHolder> {

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private List<StreamInfo> data = new ArrayList<>();
    private String roleLeftImage;
    private String roleRightImage;

    public ChatMessageAdapter(@NonNull Context context) {
        super(context);
    }

    public void setData(List<StreamInfo> data) {
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<StreamInfo> getData() {
        return data;
    }

    public void addItem(StreamInfo item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Avatar of the assistant side, a local image file.
     */
    public void setRoleLeftImage(String path) {
        roleLeftImage = path;
        notifyDataSetChanged();
    }

    /**
     * Avatar of the user side, a local image file.
     */
    public void setRoleRightImage(String path) {
        roleRightImage = path;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isAssistant() ? TYPE_LEFT : TYPE_RIGHT;
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
        return new MessageHolder(viewType == TYPE_LEFT ? R.layout.item_chat_tweet_left : R.layout.item_chat_tweet_right);
    }

    private final class MessageHolder extends ItemHolder {
        private final ImageView headView;
        private final TextView contentView;

        MessageHolder(int layoutId) {
            super(layoutId);
            headView = findViewById(R.id.head_iv);
            contentView = findViewById(R.id.content_tv);
        }

        @Override
        public void onBindView(int position) {
            StreamInfo item = data.get(position);
            contentView.setText(item.getContent());
            String avatar = item.isAssistant() ? roleLeftImage : roleRightImage;
            Bitmap bitmap = null;
            if (avatar != null && new File(avatar).exists()) {
                bitmap = BitmapFactory.decodeFile(avatar);
            }
            if (bitmap != null) {
                headView.setImageBitmap(bitmap);
            } else {
                headView.setImageResource(R.mipmap.ic_role_def);
            }
        }
    }
}
