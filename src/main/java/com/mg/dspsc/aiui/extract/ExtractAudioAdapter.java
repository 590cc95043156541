/*
 * Builds the list rows for a list of Mp3Info audio items and tracks one playing row and one
 * selected row. getView fills each row with the title, the artist (or the creation time), and the
 * formatted duration. It then sets the play/pause cover and the chosen/unchosen icon from
 * playingPosition. Tapping the cover toggles that row and tapping the row starts it. Both taps
 * report the item's URL through the StatusCallback's onCheck and then call notifyDataSetChanged,
 * so every visible row redraws its icons. setAudioClickListener must be called before any row can
 * be tapped, because the handlers call the callback directly.
 */
package com.mg.dspsc.aiui.extract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.baseutils.util.TimeFormatter;
import com.mg.baseutils.widget.CircleImageView;
import com.mg.dspsc.callback.StatusCallback;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.Mp3Info;
import com.mg.dspsc.utils.StringUtil;

import java.util.List;

/**
 * 单曲适配器
 */
public class ExtractAudioAdapter extends BaseAdapter {
    List<Mp3Info> audioList;
    /**
     * -1 means no row is selected. getView overwrites this with playingPosition whenever it draws
     * the playing row, so after a redraw it follows the playing row.
     */
    int selectedPosition = -1;

    /**
     * -1 means nothing is playing. Otherwise this is the index into audioList of the row that
     * shows the pause cover and the chosen icon.
     */
    int playingPosition = -1;
    Context context;
    StatusCallback audioClickListener;


    public void setAudioClickListener(StatusCallback audioClickListener) {
        this.audioClickListener = audioClickListener;
    }

    public ExtractAudioAdapter(Context context) {
        this.context = context;
    }

    public void setAudioList(List<Mp3Info> audioList) {
        this.audioList = audioList;
        // Positions of the previous list mean nothing in the new one.
        this.playingPosition = -1;
        this.selectedPosition = -1;
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }


    public int getSelectedPosition(){
        return this.selectedPosition;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are not reached before setAudioList
        // is called.
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is attached again on every bind because convertView is recycled. Each new
        // listener captures the current position, so a reused row reports its new item.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: row 3 is playing and its cover is tapped again, so onCheck(url, true)
                // runs and playingPosition drops to -1. If row 5's cover is tapped instead,
                // playingPosition becomes 5 and onCheck(url, false) runs.
                if (playingPosition == position) {
                    audioClickListener.onCheck(audioList.get(position).getUrl(), true);
                    playingPosition = -1;
                } else {
                    playingPosition = position;
                    audioClickListener.onCheck(audioList.get(position).getUrl(), false);
                }
                notifyDataSetChanged();
            }
        });
        holder.titleText.setText(audioList.get(position).getFileName());
        // When the artist is empty, the artist slot shows the creation time instead.
        if(StringUtil.isEmpty(audioList.get(position).getArtist())){
            holder.artistText.setText(audioList.get(position).getCreateTime());
        }else {
            holder.artistText.setText(audioList.get(position).getArtist());
        }
        holder.durationText.setText(TimeFormatter.formatDuration(audioList.get(position).getDuration()));

        // Every branch sets both images, because a recycled view would otherwise keep the icons of
        // the row it last showed.
        if (playingPosition != -1) {
            if (position == playingPosition) {
                holder.choiceImage.setImageResource(R.mipmap.icon_choose);
                selectedPosition=playingPosition;

                holder.headImage.setImageResource(R.mipmap.cover_pause);
            } else {
                holder.choiceImage.setImageResource(R.mipmap.icon_unchoose);
                holder.headImage.setImageResource(R.mipmap.cover_play);
            }
        } else {
            holder.headImage.setImageResource(R.mipmap.cover_play);
            holder.choiceImage.setImageResource(R.mipmap.icon_unchoose);
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap never toggles playback off. Tapping the playing row again still
                // reports false and keeps it as the playing row.
                playingPosition = position;
                audioClickListener.onCheck(audioList.get(playingPosition).getUrl(), false);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    static class ViewHolder {
        CircleImageView headImage;
        TextView titleText;
        TextView artistText;
        TextView durationText;
        ImageView choiceImage;
        LinearLayout choiceLayout;

        LinearLayout rootLayout;

        ViewHolder(View view) {
            headImage = view.findViewById(R.id.m_head_iv);
            titleText = view.findViewById(R.id.m_title_tv);
            artistText = view.findViewById(R.id.m_artist_tv);
            durationText = view.findViewById(R.id.m_duration_tv);
            choiceImage = view.findViewById(R.id.m_choice_iv);
            choiceLayout = view.findViewById(R.id.m_choice_ll);
            rootLayout = view.findViewById(R.id.m_root_ll);
        }
    }
}
