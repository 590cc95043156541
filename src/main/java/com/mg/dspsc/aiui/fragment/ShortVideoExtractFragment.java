/*
 * Takes a short-video share link, turns it into extracted text, then either shows that text or
 * offers to generate material from it. The text and audio buttons both pass through
 * handleExtractClick, which checks the link, login, and VIP status or remaining quota before
 * calling extractWithHistory. A link already in the stored history reuses its saved text.
 * Otherwise requestParse resolves the link with VideoParser and hands the media url to
 * ServerRecordTrans, whose callback consumes quota, saves history and calls openExtractResult. The
 * content field carries the text from either path to openExtractResult and to the launcher
 * callbacks registered in initCallbacks.
 */
package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.widget.GradientView;
import com.mg.dspsc.manager.QuotaManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.api.VideoParser;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.tools.ExtractInnovationActivity;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultListener;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.network.bean.VideoParseInfo;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.ServerRecordTrans;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoExtractFragment extends BaseGenerateFragment implements BaseActivity2 {

    /**
     * Source of videoLink, read again on every extract click; the clear view empties it.
     */
    private EditText linkEditText;
    private String videoLink;
    /**
     * Set to MODE_TXT or MODE_AUDIO at click time, before any check. It is read only later in
     * openExtractResult, which picks between the result page and the generate-mode dialog.
     */
    private int extractMode;
    /**
     * Created once per view in initCallbacks and reused by every requestParse.
     */
    private ServerRecordTrans recordTrans;
    /**
     * Last extracted text, set from a fresh extraction or from the history. It is null until then,
     * and the launcher callbacks skip generation while it is null or empty.
     */
    private String content;
    private GradientView extractTxtButton;
    private GradientView extractAudioButton;
    private View extractTxtView;
    private View clearLinkView;
    private View extractAudioView;

    /**
     * 文案提取
     */

    private static final int MODE_TXT = 1;
    private static final int MODE_AUDIO = 2;

    /**
     * SPUtils key for the JSON array of link and content entries, shared by saveLinkHistory and
     * extractWithHistory.
     */
    private static final String LINK_DATA_KEY = "LINK_DATA";

    /**
     * Runs from onCreateView before the view is returned. It builds the ServerRecordTrans whose
     * callback ends every extraction: each result code closes the loading dialog, and codes other
     * than 2, 3 and 4 do nothing else. The three launcher callbacks all generate material from
     * content with 0 as the second argument.
     */
    private void initCallbacks() {
        recordTrans = new ServerRecordTrans(requireActivity(), new ResultListener() {
            @Override
            public void onResult(int code, String text) {
                // 2: 提取成功；3、4: 提示返回的信息
                if (code == 2) {
                    // 记录配额和成功提取
                    QuotaManager.getInstance().consumeOne(true);
                    // 添加到历史记录
                    saveLinkHistory(videoLink, text);

                    // Quota is consumed only on this path, so a link served from the history costs
                    // none.
                    content = text;
                    openExtractResult();
                } else if (code == 3 || code == 4) {
                    showToast(text);
                }
                dismissLoadingDialog();
            }
        });

        registerLocalMaterialLauncher(new OnDoneCallback() {
            @Override
            public void onDone() {
                if (content != null && content.length() > 0) {
                    generateMaterial(content, 0);
                }
            }
        });

        registerVideoPickerLauncher(new OnDoneCallback() {
            @Override
            public void onDone() {
                if (content != null && content.length() > 0) {
                    generateMaterial(content, 0);
                }
            }
        });

        registerImagePickerLauncher(new OnDoneCallback() {
            @Override
            public void onDone() {
                if (content != null && content.length() > 0) {
                    generateMaterial(content, 0);
                }
            }
        });
    }

    private void onExtractTxtClick(View view) {
        handleExtractClick(view);
    }

    /**
     * The extractTxtButton and extractTxtView fields hold the same view, as do the two audio
     * fields. All three click listeners route to handleExtractClick, which tells them apart by
     * view id.
     */
    private void bindViews(View view) {
        linkEditText = view.findViewById(R.id.m_link_et);
        extractAudioButton = view.findViewById(R.id.extract_audio_btn);
        extractTxtButton = view.findViewById(R.id.extract_txt_btn);
        clearLinkView = view.findViewById(R.id.m_clear_link_ll);
        extractTxtView = view.findViewById(R.id.extract_txt_btn);
        extractAudioView = view.findViewById(R.id.extract_audio_btn);

        clearLinkView.setOnClickListener(this::onClearLinkClick);
        extractTxtView.setOnClickListener(this::onExtractTxtClick);
        extractAudioView.setOnClickListener(this::onExtractAudioClick);
    }

    /**
     * Appends the pair even when the link is already stored, so the same link can appear more than
     * once and extractWithHistory takes the earliest stored match. Example: with a limit of 3 and
     * 3 stored entries, the new one makes 4 and index 0 is dropped; a limit of 0 or less leaves
     * the array empty. Any JSON failure is only printed, and the store is left unchanged.
     */
    private void saveLinkHistory(String link, String content) {
        String oldHistory = (String) SPUtils.getLink(LINK_DATA_KEY, "[]");
        int maxRecord = RemoteConfigManager.getInstance().getLinkHistoryLimit();
        try {
            JSONArray array = new JSONArray(oldHistory);
            JSONObject newObj = new JSONObject();
            newObj.put("link", link);
            newObj.put("content", content);
            // 把新的放在最后面
            array.put(newObj);
            // 超过数量的移除最初的
            while (array.length() > maxRecord) {
                array.remove(0);
            }
            SPUtils.putLink(LINK_DATA_KEY, array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onExtractAudioClick(View view) {
        handleExtractClick(view);
    }

    private void onClearLinkClick(View view) {
        handleExtractClick(view);
    }

    /**
     * Text and audio run the same checks in the same order. An empty link shows a toast, a
     * logged-out user is sent to login, and only a VIP or a positive quota count reaches
     * extractWithHistory. Otherwise a VIP prompt appears unless the click comes within 500 ms of
     * the last one; choosing its button at position 1 opens the VIP center.
     */
    private void handleExtractClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.extract_audio_btn) {
            extractMode = MODE_AUDIO;
            videoLink = linkEditText.getText().toString();
            if (StringUtil.isEmpty(videoLink)) {
                showToast("请粘贴短视频分享链接");
                return;
            }
            if (!UserManager.getInstance().isLogin()) {
                Utils.goLogin(requireActivity());
                return;
            }
            if (VipManager.getInstance().isVip() || QuotaManager.getInstance().getCount() > 0) {
                extractWithHistory();
            } else {
                if (!Utils.isFastDoubleClick(500)) {
                    Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goVipCenter(requireActivity(), 0);
                            }
                        }
                    });
                }
            }
        } else if (viewId == R.id.extract_txt_btn) {
            extractMode = MODE_TXT;
            videoLink = linkEditText.getText().toString();
            if (StringUtil.isEmpty(videoLink)) {
                showToast("请粘贴短视频分享链接");
                return;
            }
            if (!UserManager.getInstance().isLogin()) {
                Utils.goLogin(requireActivity());
                return;
            }
            if (VipManager.getInstance().isVip() || QuotaManager.getInstance().getCount() > 0) {
                extractWithHistory();
            } else {
                if (!Utils.isFastDoubleClick(500)) {
                    Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goVipCenter(requireActivity(), 0);
                            }
                        }
                    });
                }
            }
        } else if (viewId == R.id.m_clear_link_ll) {
            linkEditText.setText("");
        }
    }

    /**
     * The loading dialog shown here stays up through parsing and cloud extraction. It closes on a
     * parse failure, on an exception while reading the parse result, or in the ServerRecordTrans
     * callback when the extraction reports back.
     */
    private void requestParse() {
        // 先判断是否超过复制提取次数限制
        if(Utils.limitToRemoveCopyExtraction(this)){
            return;
        }
        // 提示正在解析
        showLoadingDialog("解析中...");
        VideoParser videoParser = new VideoParser(getActivity());
        videoParser.parse(videoLink, new ResponseListener() {
            @Override
            public void onFailed(String msg) {
                dismissLoadingDialog();
                showToast("不支持当前链接");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    Log.e("#############", "extractCopy  result==" + result);
                    // A response that cannot be read, or that lacks data or a url, throws inside
                    // the try; the dialog then closes with no toast.
                    VideoParseInfo videoParseInfo = gson.fromJson(result, VideoParseInfo.class);
                    // 开始云端提取
                    recordTrans.startRecordTrans(videoParseInfo.getData().getUrl(), false);
                } catch (Exception e) {
                    dismissLoadingDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Compares trimmed links, so spaces around the pasted text still match the history, and the
     * first match wins. A hit skips the limit check, parsing and quota use. If the store cannot be
     * parsed, or an entry lacks its link or content field, a JSONException is thrown and only
     * printed, so the click does nothing further.
     */
    private void extractWithHistory() {
        // 根据链接查找历史记录，如果有就直接用
        String oldHistory = (String) SPUtils.getLink(LINK_DATA_KEY, "[]");
        JSONObject targetJson = null;
        JSONArray array;
        try {
            array = new JSONArray(oldHistory);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jObj = array.getJSONObject(i);
                String saveLink = jObj.getString("link");
                if (videoLink.trim().equals(saveLink.trim())) {
                    targetJson = jObj;
                    break;
                }
            }
            if (targetJson != null) {
                content = targetJson.getString("content");
                openExtractResult();
            } else {
                requestParse();
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Called both after a history hit and after a successful cloud extraction, in each case after
     * content has been set. Any mode value other than the two shown does nothing.
     */
    private void openExtractResult() {
        if (extractMode == MODE_TXT) {
            // 跳转到提取结果页面
            Intent intent = new Intent(getActivity(), ExtractInnovationActivity.class);
            intent.putExtra("content", content);
            startActivity(intent);
        } else if (extractMode == MODE_AUDIO) {
            showGenerateModeDialog(content);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Inflated without a parent, so the container does not apply the root's layout attributes.
        // RxBus registration repeats on every view creation.
        view = inflater.inflate(R.layout.fragment_short_video_extract, null);
        RxBus.get().register(this);

        bindViews(view);

        // 设置回调
        initCallbacks();

        return view;
    }

}
