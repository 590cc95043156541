/*
 * Shows a storyboard list of meme entries, taken from DataManager's post samples, in a vertical
 * RecyclerView with single selection. The inner adapter reads the activity's items list and
 * selectedIndex directly, so the activity and the adapter share that state and nothing else holds
 * it. Tapping a row records its position, redraws the list and reveals the menu layout. The
 * title-bar "AI匹配" button and the tv_edit view both go through onViewClicked, which picks a
 * confirmation dialog by view id.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.Utils;

import java.util.List;

/**
 * 分镜表情包
 */
public class StoryboardMemesActivity extends BaseActivity {

    /**
     * Keeps no data of its own: the count, the rows and the selection all come from the enclosing
     * activity's items and selectedIndex fields.
     */
    class StoryboardMemesAdapter extends RecyclerView.Adapter {


        public StoryboardMemesAdapter() {
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the list draws no rows until initView has assigned
            // items.
            return items != null ?items.size() : 0;
        }


        @RequiresApi(api = Build.VERSION_CODES.M)
        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns MemeViewHolder.
            MemeViewHolder memeViewHolder = (MemeViewHolder) holder;
            TextBean data = items.get(position);
            // Only the row whose position equals selectedIndex gets icon_select. With
            // selectedIndex 2, row 2 shows icon_select and every other row shows icon_unselect,
            // and at -1 no row is marked.
            memeViewHolder.iconView.setImageResource(selectedIndex == position?R.mipmap.icon_select:R.mipmap.icon_unselect);
            memeViewHolder.indexText.setText(data.id+"");
            memeViewHolder.contentText.setText(data.title);
            memeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time becomes the selection.
                    // notifyDataSetChanged rebinds every row, so the old row's icon goes back to
                    // unselected and each listener is bound again with its current position.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    menuLayout.setVisibility(View.VISIBLE);
                }
            });
            memeViewHolder.memeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(StoryboardMemesActivity.this, R.layout.item_storyboard_memes,null);
            return new MemeViewHolder(view);
        }

        class MemeViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView,memeImage;
            TextView indexText,contentText;

            public MemeViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv);
                memeImage = itemView.findViewById(R.id.iv_memes);
                contentText = itemView.findViewById(R.id.tv_content);
                indexText = itemView.findViewById(R.id.tv_index);
            }
        }
    }


    private LinearLayout rootLayout;
    private TextView titleView,matchButton;
    private RecyclerView recyclerView;
    private LinearLayout menuLayout;
    private View matchClickView;

    private View editClickView;

    /**
     * This and onMatchClick only forward to onViewClicked, which tells the two views apart by id.
     */
    private void onEditClick(View view) {
        onViewClicked(view);
    }

    private void onMatchClick(View view) {
        onViewClicked(view);
    }

    private List<TextBean> items;
    /**
     * -1 means no row is selected. It stays that way until the first row tap.
     */
    private int selectedIndex = -1;

    public static void start(Context activity) {
        Intent intent = new Intent(activity, StoryboardMemesActivity.class);
        activity.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void onViewClicked(View view) {
        // m_right_tv2 is the title-bar match button and tv_edit is the edit view. Each opens its
        // own two-button tip dialog.
        int id = view.getId();
        if (id == R.id.m_right_tv2) {
            Utils.showTipBgBlue(this,"提示","AI自动根据脚本台词匹配表情包","取消","开始",new ItemClickListener() {
                @Override
                public void onItemsClick(int pos) {

                }
            });
        }else if (id == R.id.tv_edit) {
            Utils.showTipBgBlue(this,"提示","部分分镜表情包未上传，是否提交\n任务。提交任务后系统将自动补全\n表情包","取消","提交",new ItemClickListener() {
                @Override
                public void onItemsClick(int pos) {

                }
            });
        }
    }

    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        titleView = decorView.findViewById(R.id.m_title_tv);
        recyclerView = decorView.findViewById(R.id.rv);
        menuLayout = decorView.findViewById(R.id.ll_menu);
        matchButton = decorView.findViewById(R.id.m_right_tv2);
        editClickView = decorView.findViewById(R.id.tv_edit);
        // The same m_right_tv2 view is looked up twice: matchButton is styled in initView, and
        // matchClickView gets the click listener.
        matchClickView = decorView.findViewById(R.id.m_right_tv2);
        editClickView.setOnClickListener(this::onEditClick);
        matchClickView.setOnClickListener(this::onMatchClick);
    }

    @Override
    protected void initView() {
        // bindViews has to run first, because every later step here uses the view fields it fills
        // in.
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout,false,false);
        titleView.setText("分镜脚本");
        matchButton.setText("AI匹配");
        matchButton.setTextColor(getResources().getColor(R.color.white));
        matchButton.setBackgroundResource(R.drawable.shape_right_tv_bg);
        matchButton.setPadding(Utils.dip2px(this,12),Utils.dip2px(this,8),Utils.dip2px(this,12),Utils.dip2px(this,8));
        // items is assigned before the adapter is attached, so the first layout pass already sees
        // the list.
        items = DataManager.getInstance().getPostSamples();
        StoryboardMemesAdapter storyboardMemesAdapter = new StoryboardMemesAdapter();
        recyclerView.setAdapter(storyboardMemesAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_storyboard_memes;
    }
}
