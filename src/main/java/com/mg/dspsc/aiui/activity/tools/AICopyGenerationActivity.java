/*
 * Lets the user pick one story genre from a four-column grid and type a theme. After login and
 * usage checks, it starts ResultShowActivity with a ParamsInfos built from the genre and theme.
 * initView preselects the genre passed in, and selectGenre keeps the selected flags, the hint and
 * selectedPosition in step. startGeneration reads selectedPosition once the checks pass. When this
 * screen was itself started for a result, the confirmed text from ResultShowActivity is relayed
 * back to the caller and the screen closes.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.activity.ResultShowActivity;
import com.mg.dspsc.aiui.adapter.rv.AICopyWritingRVAdapter;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.callback.StateListener;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * AI copy for a video: a story genre (its prompt, "1038") and a theme. The text is written on the
 * result screen. Opened for a result (the video screens), the result screen confirms the text and
 * it goes back to the caller under "key"; opened from the genre list ("key" = the genre), the text
 * can be copied and saved there.
 */
public class AICopyGenerationActivity extends BaseActivity {
    /**
     * Request code for the confirm round trip; onActivityResult relays only results that carry
     * this code.
     */
    private static final int REQUEST_RESULT = 10087;
    private LinearLayout rootLayout;
    private EditText themeEdit;
    private AICopyWritingRVAdapter genreAdapter;
    private final List<TextBean> genres = new ArrayList<>();
    /**
     * Index into genres of the chosen genre; it stays 0 when there is no preset or no preset id
     * matches.
     */
    private int selectedPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_copy_generation;
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.m_root_ll);
        themeEdit = findViewById(R.id.m_input_et);
        RecyclerView genreList = findViewById(R.id.rv);
        initStatusBar(rootLayout, false, false);
        setTitleText("AI生成文案");
        genres.addAll(DataManager.getInstance().getStoryGenres());
        TextBean preset = (TextBean) getIntent().getParcelableExtra("key");
        // Matches the preset by id rather than by reference; with duplicate ids the last match
        // wins, and a null preset skips the loop entirely.
        for (int i = 0; preset != null && i < genres.size(); i++) {
            if (genres.get(i).id == preset.id) {
                selectedPosition = i;
            }
        }
        genreAdapter = new AICopyWritingRVAdapter();
        genreAdapter.setList(genres);
        genreAdapter.setOnItemClickListener((adapter, view, position) -> selectGenre(position));
        genreList.setLayoutManager(new GridLayoutManager(this, 4));
        genreList.setAdapter(genreAdapter);
        // Applies the preset (or the first genre) so the highlight and hint are right before any
        // tap.
        selectGenre(selectedPosition);
        findViewById(R.id.m_create_tv).setOnClickListener(this::onCreateClick);
    }

    /**
     * Marks exactly the tapped genre as selected and clears every other flag, then redraws the
     * whole grid and puts that genre's title into the theme hint.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void selectGenre(int position) {
        selectedPosition = position;
        for (int i = 0; i < genres.size(); i++) {
            genres.get(i).selected = i == position;
        }
        genreAdapter.notifyDataSetChanged();
        themeEdit.setHint("请输入" + genres.get(position).title + "的主题，例如：一只勇敢的小狐狸");
    }

    private void onCreateClick(View view) {
        // Trimmed, so a theme made only of spaces counts as empty and is refused before any login
        // or usage check.
        String theme = themeEdit.getText().toString().trim();
        if (StringUtil.isEmpty(theme)) {
            showToast("请输入主题");
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        Utils.writeRequestHelp(1, new StateListener() {
            @Override
            public void onStateChanged(int code) {
                // Code 3 only shows a notice; code 5 shows a notice and opens the VIP center. Any
                // other code does nothing here, and generation does not start.
                if (code == 3) {
                    showToast(R.string.today_trial_procedure);
                } else if (code == 5) {
                    showToast(R.string.trial_procedure);
                    Utils.goVipCenter(AICopyGenerationActivity.this, 0);
                }
            }

            @Override
            public void onSuccess(int code) {
                // Generation starts only from onOpen of this SheetCallback, so it runs after both
                // the request check and Utils.userTools have passed.
                Utils.userTools(AICopyGenerationActivity.this, new SheetCallback() {
                    @Override
                    public void onOpen() {
                        startGeneration(theme);
                    }
                });
            }
        });
    }

    private void startGeneration(String theme) {
        // Read when generation starts, so the genre selected at that moment is the one sent.
        TextBean genre = genres.get(selectedPosition);
        UmengUtil.useEvent("", genre.title + ",开始生成");
        ParamsInfos info = new ParamsInfos();
        info.content = "";
        info.promptId = String.valueOf(genre.id);
        info.conditions = new ArrayList<>();
        // The theme is sent wrapped in double quotes as the only condition, e.g. 小狐狸 becomes
        // "小狐狸".
        info.conditions.add("\"" + theme + "\"");
        Intent intent = new Intent(this, ResultShowActivity.class);
        intent.putExtra("key", "1038");
        intent.putExtra("key_index", info);
        intent.putExtra("from", genre.title);
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult, so only then is the result screen opened in confirm mode and
        // awaited.
        if (getCallingActivity() != null) {
            intent.putExtra("key_type", ResultShowActivity.MODE_CONFIRM);
            startActivityForResult(intent, REQUEST_RESULT);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is passed on; a cancel leaves this screen open so another
        // genre or theme can be tried.
        if (requestCode == REQUEST_RESULT && resultCode == Activity.RESULT_OK && data != null) {
            Intent result = new Intent();
            // Forwards the confirmed text under the same "key" name in a fresh Intent.
            result.putExtra("key", data.getStringExtra("key"));
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }
}
