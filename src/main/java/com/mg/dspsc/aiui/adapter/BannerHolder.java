package com.mg.dspsc.aiui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.mg.dspsc.R;

/**
 * One page of the home promotion banner (item_banner): shows the page's local image resource.
 */
public class BannerHolder extends Holder<Integer> {
    private ImageView bannerImage;

    public BannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        bannerImage = itemView.findViewById(R.id.iv_banner);
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void updateUI(Integer data) {
        bannerImage.setImageResource(data);
    }
}
