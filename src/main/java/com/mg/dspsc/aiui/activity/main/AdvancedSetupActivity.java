/*
 * Builds an advanced-settings screen from string lists and article types passed in the launching
 * Intent, and returns the user's picks to the caller. initView binds views first, then fills five
 * horizontal RecyclerViews: article types, that type's words, readers, styles and three fixed
 * modes. Picking a type swaps the word list, and reader and style names are packed two per row,
 * each half separately clickable. OK returns the chosen word, reader value and style value under
 * "key" and the mode position under "key_index". Back and cancel finish without setting a result.
 */
package com.mg.dspsc.aiui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.adapter.rv.ArticleTypeAdapter;
import com.mg.dspsc.aiui.adapter.rv.ArticleWordAdapter;
import com.mg.dspsc.aiui.adapter.rv.BaseRecyclerAdapter;
import com.mg.dspsc.aiui.adapter.rv.ExtraStyleAdapter;
import com.mg.dspsc.aiui.adapter.rv.TextBeanAdapter;
import com.mg.dspsc.network.bean.ArticleTypeBean;
import com.mg.dspsc.network.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSetupActivity extends BaseActivity {
    @Override
    protected void initView(){
        // Must run before any adapter is attached, because it assigns the RecyclerView fields that
        // the following setAdapter calls use.
        bindViews(getWindow().getDecorView());
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        setTitleText("高级设置");
        Intent intent = getIntent();

        // These extras are required: buildStyleBeans, buildReaderBeans and the word setup below
        // call size() or get(0) on them, and a missing extra comes back null.
        styleNames = intent.getStringArrayListExtra("styLe");
        readerNames = intent.getStringArrayListExtra("reader");
        articleTypes = intent.getParcelableArrayListExtra("articleType");
        // Defaults to 1 when absent and sets the initially selected mode; the same key carries the
        // chosen mode back in the result, so a caller can pass the previous result straight in.
        int index = intent.getIntExtra("key_index", 1);

        articleTypeAdapter = new ArticleTypeAdapter(this);
        articleTypeAdapter.setData(articleTypes);
        articleTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                articleTypeAdapter.selectType(position);
                // Replaces the word list with the clicked type's own words, so the word row always
                // belongs to the selected type.
                articleWordAdapter.resetData(((ArticleTypeBean) articleTypeAdapter.getData().get(position)).getList(),0);
            }
        });
        articleTypeRecycler.setAdapter(articleTypeAdapter);
        articleTypeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The first article type supplies the initial words, so articleTypes must contain at least
        // one entry.
        articleWords.addAll(articleTypes.get(0).getList());

        articleWordAdapter = new ArticleWordAdapter(this);
        articleWordAdapter.setData(articleWords);
        // Preselects the second word only when there are more than two, e.g. three words gets
        // index 1 checked; with two or fewer the adapter keeps its own default.
        if(articleWordAdapter.getData() != null && articleWordAdapter.getData().size() > 2) {
            articleWordAdapter.setCheckedPosition(1);
        }
        articleWordAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                articleWordAdapter.setCheckedPosition(position);
            }
        });
        articleWordRecycler.setAdapter(articleWordAdapter);
        articleWordRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        readerAdapter = new TextBeanAdapter(this);
        readerAdapter.setData(buildReaderBeans());
        // Each reader row holds two names, so the two child views ll and ll2 select slot 1 or slot
        // 2 of the clicked row.
        readerAdapter.setOnChildClickListener(R.id.ll, (parent, convertView, position) -> onReaderPrimaryClick(parent, convertView, position));
        // 第二个子项 ID=ll2
        readerAdapter.setOnChildClickListener(R.id.ll2, (parent, convertView, position) -> onReaderSecondaryClick(parent, convertView, position));
        readerAdapter.setCheckedPosition(1);
        readerRecycler.setAdapter(readerAdapter);
        readerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        styleAdapter = new TextBeanAdapter(this);
        styleAdapter.setData(buildStyleBeans());
        styleAdapter.setOnChildClickListener(R.id.ll, (parent, convertView, position) -> onStylePrimaryClick(parent, convertView, position));
        // 第二个子项 ID=ll2
        styleAdapter.setOnChildClickListener(R.id.ll2, (parent, convertView, position) -> onStyleSecondaryClick(parent, convertView, position));
        styleRecycler.setAdapter(styleAdapter);
        styleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        modeAdapter = new ExtraStyleAdapter(this);
        modeAdapter.setData(createModeBeans());
        // Uses the index read from the Intent; valid values are 0 to 2, matching the three beans
        // from createModeBeans.
        modeAdapter.setSelectedPosition(index);
        modeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                modeAdapter.setSelectedPosition(position);
            }
        });
        modificationRangeRecycler.setAdapter(modeAdapter);
        modificationRangeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_advanced_setup;
    }

    private RecyclerView articleTypeRecycler;
    private RecyclerView articleWordRecycler;
    private RecyclerView readerRecycler;
    private RecyclerView styleRecycler;
    private RecyclerView modificationRangeRecycler;
    ArticleTypeAdapter articleTypeAdapter;
    ArticleWordAdapter articleWordAdapter;
    TextBeanAdapter readerAdapter;
    TextBeanAdapter styleAdapter;
    ExtraStyleAdapter modeAdapter;

    private View backButton;
    private View cancelButton;
    private View okButton;
    private ArrayList<String> readerNames = null;
    private ArrayList<String> styleNames = null;
    /**
     * Starts empty and receives the first type's words in initView before being handed to the word
     * adapter.
     */
    private ArrayList<String> articleWords = new ArrayList<>();
    private ArrayList<ArticleTypeBean> articleTypes = null;

    /**
     * Filled by buildReaderBeans and handed as-is to readerAdapter.
     */
    private List<TextBean> readerBeans = new ArrayList<>();
    private List<TextBean> styleBeans = new ArrayList<>();

    /**
     * All three buttons are routed through onViewClicked, which tells them apart by view id.
     */
    private void bindViews(View root) {
        articleTypeRecycler = root.findViewById(R.id.article_type_rv);
        articleWordRecycler = root.findViewById(R.id.article_type_rv2);
        readerRecycler = root.findViewById(R.id.reader_rv);
        styleRecycler = root.findViewById(R.id.style_rv);
        modificationRangeRecycler = root.findViewById(R.id.modification_range_rv);

        backButton = root.findViewById(R.id.m_back_iv);
        cancelButton = root.findViewById(R.id.cancel_tv);
        okButton = root.findViewById(R.id.ok_tv);
        backButton.setOnClickListener(v -> onBackClicked(v));
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        okButton.setOnClickListener(v -> onOkClicked(v));
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onCancelClicked(View view) {
        onViewClicked(view);
    }

    private void onOkClicked(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        int id = view.getId();

        if(id == R.id.cancel_tv || id == R.id.m_back_iv){
            finish();
        }else if(id == R.id.ok_tv) {
            // Order is fixed: word, reader, style. The caller reads the returned list by these
            // indexes.
            ArrayList<String> strings = new ArrayList<>();
            strings.add(articleWordAdapter.getSelectedText());
            strings.add(readerAdapter.getSelectedValue());
            strings.add(styleAdapter.getSelectedValue());
            Intent intent = new Intent();
            intent.putStringArrayListExtra("key", strings);
            intent.putExtra("key_index",modeAdapter.getSelectedPosition());
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Pairs names into rows: an even index starts a new bean and the following odd index is
     * attached to it as mTextBean. Five names give rows [0,1], [2,3], [4], the last without a
     * partner. The third argument is true only for index 0, when the list is still empty. Beans
     * are appended to the readerBeans field.
     */
    private List<TextBean> buildReaderBeans() {
        for (int i = 0; i < readerNames.size(); i++) {
            TextBean textBean = new TextBean(readerNames.get(i), i, readerBeans.isEmpty());
            if (i % 2 == 0) {
                readerBeans.add(textBean);
            } else {
                readerBeans.get(readerBeans.size() - 1).mTextBean = textBean;
            }
        }
        return readerBeans;
    }
    /**
     * Slot 1 is the row's first name; onReaderSecondaryClick picks slot 2, the attached mTextBean.
     */
    private void onReaderPrimaryClick(RecyclerView parent, View convertView, int position) {
        readerAdapter.setSelectedPosition(position,1);
    }

    private void onReaderSecondaryClick(RecyclerView parent, View convertView, int position) {
        readerAdapter.setSelectedPosition(position,2);
    }
    private void onStylePrimaryClick(RecyclerView parent, View convertView, int position){
        styleAdapter.setSelectedPosition(position,1);
    }
    private void onStyleSecondaryClick(RecyclerView parent, View convertView, int position){
        styleAdapter.setSelectedPosition(position,2);
    }
    /**
     * Three fixed modes with ids 0, 1 and 2, each given two icon resources; their list position is
     * what modeAdapter selects and returns.
     */
    private List<TextBean> createModeBeans() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(0, "润色", R.mipmap.ic_extra_un_1, R.mipmap.ic_extra_1));
        list.add(new TextBean(1, "改写", R.mipmap.ic_extra_un_2, R.mipmap.ic_extra_2));
        list.add(new TextBean(2, "创意", R.mipmap.ic_extra_un_3, R.mipmap.ic_extra_3));
        return list;
    }
    /**
     * Same two-per-row pairing as buildReaderBeans, applied to styleNames and stored in
     * styleBeans.
     */
    private List<TextBean> buildStyleBeans() {
        for (int i = 0; i < styleNames.size(); i++) {
            TextBean textBean = new TextBean(styleNames.get(i), i, styleBeans.isEmpty());
            if (i % 2 == 0) {
                styleBeans.add(textBean);
            } else {
                styleBeans.get(styleBeans.size() - 1).mTextBean = textBean;
            }
        }
        return styleBeans;
    }
}
