/*
 * Renders each item's title as a card of text over a background. The look comes from one shared
 * bean set through setBean rather than from the items themselves: background, opacity, font size,
 * colour, spacing, typeface and a rotated watermark. setItemSize fixes the card size and turns the
 * bean's margins into text padding. captureItemBitmap scrolls to a card and returns its content
 * layout as a Bitmap. Neither setter refreshes the list, so rows bound earlier keep their old look
 * until they are bound again.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.RotateTextView;

import logger.util.log.Logger2;

/**
 * description ：图文混排
 */
public class GraphicPictureAdapter extends BaseTextAdapter<TextBean> {

    //Item宽度,高度
    private int itemWidth = -1, itemHeight = -1;
    /**
     * One style is shared by every card. When it is null, binding falls back to a default
     * background colour at full opacity.
     */
    private TextBean bean;

    public GraphicPictureAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PictureViewHolder();
    }

    /**
     * 设置Page Item 的size
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        // A width of -1 leaves the layout's own size untouched at bind time. The height is also
        // used to size the watermark.
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public TextBean getBean() {
        return bean;
    }

    public void setBean(TextBean bean) {
        this.bean = bean;
        // Every call logs the bean serialised to JSON.
        Logger2.log(GsonUtils.beanToJson(bean));
    }

    /**
     * 截取底图照片
     */
    public Bitmap captureItemBitmap(RecyclerView rv, int currItem) {
        // Returns null when there is no RecyclerView or the index is outside the adapter's range.
        if (rv == null || currItem < 0 || currItem >= rv.getAdapter().getItemCount()) return null;
        // The scroll is animated, so the 500 ms sleep gives it time to finish before the holder is
        // looked up. The calling thread is blocked for that whole time.
        rv.smoothScrollToPosition(currItem);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        PictureViewHolder vh = (PictureViewHolder) rv.findViewHolderForAdapterPosition(currItem);
        //防止因为LM多次刷新View还没加载到
        if (vh == null) return null;
        View view = vh.contentLayout;
        // The drawing cache is turned on only for the capture. The bitmap is made from the cache
        // before the cache is turned off again.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * A non-static inner class, so binding reads the adapter's itemWidth, itemHeight and shared
     * bean.
     */
    private final class PictureViewHolder extends ItemHolder {

        //内容布局
        private final ConstraintLayout contentLayout = findViewById(R.id.content_cl);
        //文本内容
        private final TextView textView = findViewById(R.id.text_tv);
        //水印
        private final RotateTextView watermarkView = findViewById(R.id.watermark_rtv);
        //背景ImageView
        private final ImageView backgroundView = findViewById(R.id.bg_iv);

        public PictureViewHolder() {
            super(R.layout.item_graphic_picture);
        }

        @Override
        public void onBindView(int position) {
            final TextBean textBean = getItem(position);
            textView.setText(textBean.title);
            // The size is first reset to 16sp and the watermark is cleared, so a recycled card
            // starts from these defaults before the bean's settings are applied.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(16));
            watermarkView.setText("");
            //设置Item 大小
            if (itemWidth != -1) {
                // For example, setItemSize(720, 1280) sizes the content layout to 720×1280 px. The
                // bean's left, top and right values are then converted from dp to text padding,
                // with a bottom padding of 0.
                ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                contentLayout.setLayoutParams(params);
                //设置TextView 的padding 值，要根据实际的图片尺寸返回
                if (null != bean)
                    textView.setPadding(Utils.dip2px(bean.left)
                            , Utils.dip2px(bean.top)
                            , Utils.dip2px(bean.right), 0);
            }

            if (null != bean) {
                //背景可能是图片或者是颜色，如果是是图片则取图片名称，否则颜色
                //默认为图片先
                if (bean.imgId != -1) {
                    // The background is chosen in this order: resource id, then image URL, then
                    // colour string. If none of them is set, the background is left unchanged.
                    backgroundView.setBackgroundResource(bean.imgId);
                } else if (StringUtil.isNotBlank(bean.imgUrl)) {
                    // Every crop is written to the same path, so no cached copy is used.
                    Glide.with(getContext())
                            .load(bean.imgUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(backgroundView);
                } else if (StringUtil.isNotBlank(bean.colorStr)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    backgroundView.setBackgroundColor(Color.parseColor(bean.colorStr));
                }
                //透明度
                backgroundView.setAlpha(bean.alpha);
                //字体大小
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(bean.fontSize));
                //字体颜色
                if (StringUtil.isNotEmpty(bean.fontColorStr)) {
                    // The text colour changes only when a colour string is given. Otherwise the
                    // colour from an earlier bind stays.
                    textView.setTextColor(Color.parseColor(bean.fontColorStr));
                }
                //字距
                if (bean.fontInterval != -1) {
                    //定义字距 0.01 = 0.5px
                    //1f = 50px
                    textView.setLetterSpacing(bean.fontInterval / 50f);
                }
                //行距
                if (bean.lineInterval != -1) {
                    // A multiplier of 1 with an extra of lineInterval pixels; for example, 10 adds
                    // 10 px between lines. -1 means no change.
                    textView.setLineSpacing(bean.lineInterval, 1);
                }
                //字体
                if (StringUtil.isNotEmpty(bean.fontPath)) {
                    // The typeface is applied only when the file exists at the path, and a new
                    // Typeface is loaded from the file on every bind.
                    if (FileUtil.isExist(bean.fontPath)) {
                        Typeface typeface = Typeface.createFromFile(bean.fontPath);
                        textView.setTypeface(typeface);
                    }
                }

                //水印
                if (null != bean.mTextBean) {
                    watermarkView.setText(bean.mTextBean.text);
                    // The watermark is rotated 315 degrees and sized twice the item height wide by
                    // one item height tall. For example, an itemHeight of 1280 gives 2560×1280 px.
                    watermarkView.setAngle(315);
                    watermarkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(bean.mTextBean.fontSize));
                    ConstraintLayout.LayoutParams iParams = (ConstraintLayout.LayoutParams) watermarkView.getLayoutParams();
                    iParams.width = itemHeight * 2;
                    iParams.height = itemHeight;
                    watermarkView.setLayoutParams(iParams);

                    // Watermark spacing uses the same scale as the main text: fontInterval divided
                    // by 50 for letter spacing, and lineInterval in pixels for line spacing.
                    if (bean.mTextBean.fontInterval != -1) {
                        watermarkView.setLetterSpacing(bean.mTextBean.fontInterval / 50f);
                    }
                    if (bean.mTextBean.lineInterval != -1) {
                        watermarkView.setLineSpacing(bean.mTextBean.lineInterval, 1);
                    }
                }
            } else {
                // With no bean, only the background and its opacity are reset. The text keeps the
                // 16sp size set above.
                backgroundView.setBackgroundResource(R.color.backgroud7);
                backgroundView.setAlpha(1f);
            }
            // These lines only log. The measured sizes may still be zero at bind time, before
            // layout has run.
            Logger2.log("mTv.getMeasuredHeight() = " + textView.getMeasuredHeight());
            Logger2.log("mTv.getMeasuredWidth() = " + textView.getMeasuredWidth());
            Logger2.log("mTv.getLineHeight() = " + textView.getLineHeight());
            Logger2.log("LineCount = " + textView.getMeasuredHeight() / textView.getLineHeight());
            // getLayout is null until the text has been laid out, so the line details are logged
            // only after that.
            if (null != textView.getLayout()) {
                Logger2.log("mTv.getLayout().getLineCount() = " + textView.getLayout().getLineCount());
                Logger2.log("mTv.getLayout().getHeight() = " + textView.getLayout().getHeight());
            }
            Logger2.log("mBgIv.getMeasuredHeight() = " + backgroundView.getMeasuredHeight());
            Logger2.log("mBgIv.getMeasuredWidth() = " + backgroundView.getMeasuredWidth());
        }
    }
}
