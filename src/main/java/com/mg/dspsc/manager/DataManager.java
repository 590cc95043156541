/*
 * Supplies the option lists, prompt samples and remote configuration data that screens display.
 * Most methods build a fixed list of TextBean, style or sample beans in memory on each call, while
 * a few fill a field on their first call and return that same list afterwards. The fetch methods
 * send a JSON body or parameter map to ApiClient under a numeric interface code, parse the reply
 * with Gson into a typed wrapper, and report the data or an error through a ResultCallback.
 * Several replies are kept in fields or maps and replayed to later callers without a request:
 * copy-writing style, both painting style lists, money strategies, VFX types, backdrops per
 * category and server paths per key. The single instance comes from getInstance, and material data
 * is delegated to AiDataManager.
 */
package com.mg.dspsc.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.AppConfig;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.network.bean.AICopyWritingStyleScaleExample;
import com.mg.dspsc.network.bean.BaseDataResultBean;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.BaseNetBean1;
import com.mg.dspsc.network.bean.BaseNetListBean;
import com.mg.dspsc.network.bean.BaseNetListBean2;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.HomeExampleResult;
import com.mg.dspsc.network.bean.HomeExampleType;
import com.mg.dspsc.network.bean.MakeMoneyStrategyBean;
import com.mg.dspsc.network.bean.MaterialTypeBean;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.network.bean.TextColorStyle;
import com.mg.dspsc.network.bean.VideoBackdropBean;
import com.mg.dspsc.network.bean.VideoTextExampleBean;
import com.mg.dspsc.network.bean.VideoVfxTypeBeans;
import com.mg.dspsc.network.bean.WorkTaskBean3;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only instance creation is synchronized; the lazily built lists and the reply caches below are
 * plain ArrayList and HashMap fields with no locking.
 */
public class DataManager implements ChatEventListener {

    public static String NAME = "DataManager";
    /**
     * Reply of interface 1197 for content twToImgStyle; it stays null until a parse succeeds with
     * non-null data, and while it is null every fetchCopyWritingStyle call sends a new request.
     */
    private AICopyWritingStyleScaleExample copyWritingStyle;
    /**
     * Package-private and only read in this class: fetchHomeExamplesV2 replays it when it is
     * non-empty and sends a request while it is empty.
     */
    List<HomeExampleResult> homeExamples = new ArrayList<>();
    /**
     * volatile so that the unlocked first check in getInstance never sees a reference to an object
     * whose construction another thread has not finished publishing.
     */
    private static volatile DataManager instance;
    /**
     * This list and the other list fields up to voiceTypes are filled by their getter on the first
     * call that finds them empty, and the same mutable instance is returned from then on, so a
     * caller that edits the returned list changes what every later caller receives.
     */
    private List<TextBean> homeMenus = new ArrayList<>();
    private List<TextBean> homeHotItems = new ArrayList<>();
    /**
     * Unlike its neighbours this starts as null; getCachedRatioOptions treats null and empty alike
     * and builds the list on first use.
     */
    private List<TextBean> ratioOptions;
    private List<TextColorStyle> textColorStyles = new ArrayList<>();
    private List<TextBean> articleTools = new ArrayList<>();
    private List<TextBean> coverTools = new ArrayList<>();
    private List<TextBean> videoEditTools = new ArrayList<>();
    private List<TextBean> videoExtractTools = new ArrayList<>();
    private List<TextBean> postTools = new ArrayList<>();
    private List<TextBean> voiceTypes = new ArrayList<>();
    /**
     * Holds the last 1206 reply; an empty list means not loaded, so a reply with no data leaves it
     * empty and the next fetchMakeMoneyStrategies call requests again.
     */
    private List<MakeMoneyStrategyBean> moneyStrategies = new ArrayList<>();
    /**
     * Filled by fetchPaintingStyles and kept apart from cachedTuiWenStyles, although both come
     * from the same 1197 request with content tuiWenImgStyle.
     */
    private List<PaintingStyleBean> paintingStyles = new ArrayList<>();
    /**
     * Filled by fetchTuiWenPaintingStyles; as with paintingStyles, an empty list is read as not
     * loaded.
     */
    private List<PaintingStyleBean> cachedTuiWenStyles = new ArrayList<>();
    private List<VideoTextExampleBean> videoTextExamples = new ArrayList<>();
    /**
     * Null until a 1197 videoVfxType reply parses with non-null data; fetchVideoVfxTypes requests
     * again while it stays null.
     */
    private VideoVfxTypeBeans videoVfxTypes;
    /**
     * Most recent backdrop page parsed with code 0; the same object is also stored in
     * backdropCache under its category id.
     */
    private BaseDataResultBean<VideoBackdropBean> backdropResult = null;
    /**
     * Backdrop pages keyed by the catId passed to fetchBackdrops; a key is present only after a
     * reply with code 0, so a failed category is requested again next time.
     */
    private HashMap<String, BaseDataResultBean<VideoBackdropBean>> backdropCache = new HashMap<>();
    /**
     * Server paths keyed by the caller's urlKey rather than by the request parameters, so two
     * calls with the same key share one result whatever parameters they pass.
     */
    private HashMap<String, String> serverPathCache = new HashMap<>();

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private DataManager() {

    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always uses file name 0.jpg inside the work's save directory, deletes any earlier file at
     * that path, then copies the bundled bg_preview image there; the returned list holds that one
     * path even if the copy did not succeed, because nothing is checked.
     */
    public List<String> getPreviewImagePaths(DBWorkInfo item) {
        String imgPath = item.getSaveImagePath() + "/" + 0 + ".jpg";
        FileUtil.delFile(imgPath);
        FileUtil.copyResourceToPath(BaseApplication.getInstance(), R.mipmap.bg_preview, imgPath);
        List<String> pathList = new ArrayList<>();
        pathList.add(imgPath);
        return pathList;
    }

    /**
     * Builds a new three-item list on each call; the ids are 1, 3 and 4, so code that switches on
     * the id must not assume id 2 or consecutive positions.
     */
    public List<TextBean> getTextSpacingOptions() {
        List<TextBean> textBeans = new ArrayList<>();
        textBeans.add(new TextBean(1, "颜色"));
        textBeans.add(new TextBean(3, "排列"));
        textBeans.add(new TextBean(4, "边距"));
        return textBeans;
    }

    /**
     * Returns a new list on each call; each sample is prompt text, short title and two code
     * strings. The "5" in every sample matches the id of the 1:1 entry in getDefaultResolutions,
     * and codes such as "1002" and "1003" match the codes that getAnimePaintingStyles pairs with
     * its styles.
     */
    public List<AICopyWritingStyleScaleExample.TextSamplesBean> getStickerPromptSamples() {
        List<AICopyWritingStyleScaleExample.TextSamplesBean> data = new ArrayList<>();
        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("一只可爱的小猪，面部特写，表情特写，全身，小猪的表情和动作丰富，动作夸张，有开心、生气、悲伤、惊讶、愉快等各种情绪，白色背景，一个版本，贴纸艺术设计，超高清晰度，九宫格布局"
                , "可爱小猪", "5", "1003"));
        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("中国女孩，红色，旗袍，有多种不同的表情且富有表现力，线条画，可爱，Q 版，表情符号（开心、生气、悲伤、哭泣、可爱、期待、大笑、失望等），白色背景，平涂色彩，插画，九宫格布局"
                , "中国女孩", "5", "1002"));
        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("可爱熊猫的情绪表，16 种情绪，白色背景，16宫格"
                , "熊猫", "5", "1002"));
        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("可爱的女孩，表情包，16个表情，表情表，拟人化风格，迪士尼风格，黑色笔触，不同的表情，多种姿势和表情"
                , "可爱女孩", "5", "1002"));
        return data;
    }

    /**
     * Built on the first call and then returned as the cached list; ids 1 and 2 select the two
     * audio tools.
     */
    public List<TextBean> getVideoExtractTools() {
        if (videoExtractTools.isEmpty()) {
            videoExtractTools.add(new TextBean(1, "视频提取音频", R.mipmap.ic_tools_yptq));
            videoExtractTools.add(new TextBean(2, "音频格式转换", R.mipmap.ic_tools_spzh));
        }
        return videoExtractTools;
    }

    /**
     * Cached after the first call; the four ids run from 1 to 4 in display order.
     */
    public List<TextBean> getPostTools() {
        if (postTools.isEmpty()) {
            postTools.add(new TextBean(1, "表情包推文", R.mipmap.ic_tools_bqbtw));
            postTools.add(new TextBean(2, "聊天推文", R.mipmap.ic_tools_lttw));
            postTools.add(new TextBean(3, "滚动推文", R.mipmap.ic_tools_gdtw));
            postTools.add(new TextBean(4, "图文推文", R.mipmap.ic_tools_twtw));
        }

        return postTools;
    }


    /**
     * Prompt texts here contain blank-line breaks that are kept as part of the prompt; the last
     * code differs per sample, for example "1000" for the animal avatar.
     */
    public List<AICopyWritingStyleScaleExample.TextSamplesBean> getAvatarPromptSamples() {
        List<AICopyWritingStyleScaleExample.TextSamplesBean> data = new ArrayList<>();
        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("一个可爱的男人，皮克斯风格，干净的白色背景，3D 卡通，惊人的细节，丰富多彩，高细节，清晰聚焦，高分辨率，3D 渲染"
                , "3D头像", "5", "1003"));
        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("高品质插画，2D动漫女孩头像，简约可爱风格，黑色蓬松短卷发，白色翻领，大眼睛,温和可爱的表情，黄色背景，装饰性黑色星星，复古日系插画风格,清晰的线条描边，高对比度，简约配色，画风参考:复古少女漫画，治愈系动漫"
                , "动漫头像", "5", "1002"));
        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("情侣头像，侧面背靠背站立的年轻情侣，\n\n男生特征：黑色短发，戴眼镜，穿绿色上衣，成熟稳重的表情\n\n女生特征：黑色长发飘动，甜美微笑，自然妆容\n\n柔和的绿色背景，温馨治愈的氛围\n\n日系动漫画风，细腻的线条，清晰的面部轮廓\n\n温柔的光影效果，柔和的色调过渡"
                , "情侣头像", "5", "1002"));
        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("可爱的金毛犬头部特写\n\n快乐微笑的表情，温暖阳光的眼神\n\n毛发特征：蓬松细腻的金色毛发，自然光泽感\n\n背景：充满春天气息的花园，盛开的野花\n\n橙色和粉色的花朵环绕，小白花点缀\n\n明亮欢快的色调，充满生机的氛围"
                , "动物头像", "5", "1000"));
        return data;
    }

    /**
     * Not cached: each call posts interface 1210 with curr_version "1" and the given type id, and
     * the parsed list goes straight to the callback.
     */
    public void getHomeExampleVideoList(String typeId, ResultCallback<List<HomeExampleResult>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("curr_version", "1");
        map.put("type_id", typeId);
        // The body is the parameter map serialized to JSON by GsonUtils, and the application
        // context is used rather than a screen context.
        ApiClient.httpRequest(BaseApplication.getInstance(), "1210", GsonUtils.beanToJson(map), new ResponseListener() {
            @Override
            public void onSuccess(String result) {
                Log.e("ddd", "1210 getHomeExampleVideoList result= " + result);
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // HomeExampleResult elements instead of untyped maps.
                BaseNetBean1<List<HomeExampleResult>> resultBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean1<List<HomeExampleResult>>>() {
                }.getType());
                List<HomeExampleResult> data = null;
                // When the reply parses to null the callback is not called at all, and when the
                // wrapper has no data the callback receives null rather than an empty list.
                if (resultBean != null) {
                    data = resultBean.getData();
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            }
        });
    }

    /**
     * Returns the stored style at once when it is set; otherwise posts 1197 with content
     * twToImgStyle. Two calls made before the first reply arrives each send their own request, and
     * the later reply overwrites the earlier one.
     */
    public void fetchCopyWritingStyle(ResultCallback<AICopyWritingStyleScaleExample> callback) {
        if (copyWritingStyle == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("content", "twToImgStyle");
            ApiClient.httpRequest(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(map), new ResponseListener() {
                @Override
                public void onSuccess(String result) {
                    BaseNetBean<AICopyWritingStyleScaleExample> bean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<AICopyWritingStyleScaleExample>>() {
                    }.getType());
                    // A reply that parses to null is reported as an error with a fixed message and
                    // leaves the stored style unchanged.
                    if (bean == null) {
                        if (callback != null) {
                            callback.onError("数据为空");
                        }
                        return;
                    }
                    // Stored even when getData returns null, which keeps the next call on the
                    // request path.
                    copyWritingStyle = bean.getData();
                    if (callback != null) {
                        callback.onSuccess(copyWritingStyle);
                    }
                }

                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onError(result);
                    }
                }
            });
        } else {
            // On a cache hit the callback runs synchronously inside this call, before
            // fetchCopyWritingStyle returns.
            if (callback != null) {
                callback.onSuccess(copyWritingStyle);
            }
        }
    }

    /**
     * Built once and cached; on the huawei channel the item with id 2 is left out, so ids are not
     * positions: id 3 sits at index 2 there and at index 3 on other channels.
     */
    public List<TextBean> getHomeHotItems() {
        if (homeHotItems.isEmpty()) {
            homeHotItems.add(new TextBean(0, "视频文案焕新", R.mipmap.ic_home_hot_00));
            homeHotItems.add(new TextBean(1, "文案提取", R.mipmap.ic_home_hot_01));
            // AppConfig.channel is read only on the first call, because afterwards the list is
            // non-empty and this branch is skipped.
            if (!"huawei"
                    .equals(AppConfig.channel)) {
                homeHotItems.add(new TextBean(2, "视频去水印", R.mipmap.ic_home_hot_02));
            }
            homeHotItems.add(new TextBean(3, "爆款标题", R.mipmap.ic_home_hot_03));
            homeHotItems.add(new TextBean(4, "AI文案", R.mipmap.ic_home_hot_04));
            homeHotItems.add(new TextBean(5, "宫格剪裁", R.mipmap.ic_home_hot_05));
            homeHotItems.add(new TextBean(6, "敏感词检测", R.mipmap.ic_home_hot_06));
            homeHotItems.add(new TextBean(7, "修改MD5", R.mipmap.ic_home_hot_07));
        }
        return homeHotItems;
    }

    /**
     * Not cached; posts 1209 and passes the parsed type list to the callback, skipping the
     * callback entirely when parsing yields null.
     */
    public void fetchHomeExampleTypes(ResultCallback<List<HomeExampleType>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("curr_version", "1");
        ApiClient.httpRequest(BaseApplication.getInstance(), "1209", GsonUtils.beanToJson(map), new ResponseListener() {
            @Override
            public void onSuccess(String result) {
                BaseNetBean1<List<HomeExampleType>> bean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean1<List<HomeExampleType>>>() {
                }.getType());
                List<HomeExampleType> data = null;
                if (bean != null) {
                    data = bean.getData();
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            }
        });
    }


    /**
     * Builds six styles on each call; each carries a numeric id, an English prompt term, a code
     * string, a display name and a CDN preview image URL.
     */
    public List<PaintingStyleBean> getAnimePaintingStyles() {
        List<PaintingStyleBean> styles = new ArrayList<>();
        styles.add(new PaintingStyleBean(3, "anime", "1002", "日本动漫", "https://cdn.example/aiImg/template/tw/日本动漫@1x.png"));
        styles.add(new PaintingStyleBean(4, "3d cartoon", "1003", "3D卡通", "https://cdn.example/aiImg/template/tw/3D卡通@1x.png"));
        styles.add(new PaintingStyleBean(5, "cyberpunk style", "1004", "赛博朋克", "https://cdn.example/aiImg/template/tw/赛博朋克@1x.png"));
        styles.add(new PaintingStyleBean(6, "Chinese ink brush", "1005", "水墨画", "https://cdn.example/aiImg/template/tw/水墨画@1x.png"));
        styles.add(new PaintingStyleBean(11, "landscape", "1010", "风景", "https://cdn.example/aiImg/template/tw/风景@1x.png"));
        styles.add(new PaintingStyleBean(12, "pixel art", "1011", "像素风格", "https://cdn.example/aiImg/template/tw/像素风格@1x.png"));
        return styles;
    }

    /**
     * Maps a style display name to its icon resource; lookups with any name not listed return null
     * from HashMap.get, so callers need their own fallback.
     */
    public HashMap<String, Integer> getStyleIconMap() {
        HashMap<String, Integer> styleMap = new HashMap<>();
        styleMap.put("通用", R.mipmap.icon_style_ty);
        styleMap.put("都市言情", R.mipmap.icon_style_dsyq);
        styleMap.put("仙侠古风", R.mipmap.icon_style_xxgf);
        styleMap.put("悬疑惊悚", R.mipmap.icon_style_xyjs);
        styleMap.put("江湖武侠", R.mipmap.icon_style_jhwx);
        styleMap.put("清新动漫", R.mipmap.icon_style_qxdm);
        styleMap.put("校园爱情", R.mipmap.icon_style_xyaq);
        styleMap.put("科幻机甲", R.mipmap.icon_style_khjj);
        styleMap.put("卡通绘本", R.mipmap.icon_style_kthb);
        styleMap.put("儿童插画", R.mipmap.icon_style_etch);
        styleMap.put("风景名胜", R.mipmap.icon_style_fjms);
        styleMap.put("水墨画", R.mipmap.icon_style_smh);
        styleMap.put("扁平插画", R.mipmap.icon_style_bpch);
        styleMap.put("3D卡通", R.mipmap.icon_style_3dkt);
        styleMap.put("黑白漫画", R.mipmap.icon_style_hbmh);
        styleMap.put("赛博朋克", R.mipmap.icon_style_sbpk);
        styleMap.put("油画", R.mipmap.icon_style_yh);
        return styleMap;
    }


    /**
     * Sends the same interface 1210 as getHomeExampleVideoList but with curr_version "3", and
     * leaves parsing and delivery to HomeExampleCallback, which receives this manager and the
     * caller's callback.
     */
    public void fetchHomeExamples(String types, ResultCallback<List<HomeExampleResult>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("curr_version", "3");
        map.put("type_id", types);
        ApiClient.httpRequest(BaseApplication.getInstance(), "1210", GsonUtils.beanToJson(map), new HomeExampleCallback(this, callback));
    }

    /**
     * Serves cachedTuiWenStyles when it is non-empty; otherwise posts 1197 with content
     * tuiWenImgStyle and fills the cache from the reply.
     */
    public void fetchTuiWenPaintingStyles(ResultCallback<List<PaintingStyleBean>> callback) {
        if (cachedTuiWenStyles.isEmpty()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("appid", "YOUR_APP_ID");
            map.put("content", "tuiWenImgStyle");
            ApiClient.httpRequest(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(map), new ResponseListener() {
                @Override
                public void onSuccess(String result) {
                    Log.e("ddd", "1197 getImageStyleListV2  httpRequest onSuccess result= " + result);
                    BaseNetBean<List<PaintingStyleBean>> bean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<PaintingStyleBean>>>() {
                    }.getType());
                    if (bean == null) {
                        if (callback != null) {
                            callback.onError("数据为空");
                        }
                        return;
                    }
                    // The cache is assigned only when a callback is supplied, so a call with a
                    // null callback fetches but stores nothing; the callback receives the raw
                    // data, which may be null, while the cache takes an empty list in that case.
                    if (callback != null) {
                        cachedTuiWenStyles = bean.getData() != null ? bean.getData() : new ArrayList<>();
                        callback.onSuccess(bean.getData());
                    }
                }

                @Override
                public void onFailed(String result) {
                    Log.e("ddd", "1197 httpRequest onFailed result= " + result);
                    if (callback != null) {
                        callback.onError(result);
                    }
                }
            });
        } else {
            // Replays the cached list itself, so edits made by one receiver are visible to every
            // later caller.
            if (callback != null) {
                callback.onSuccess(cachedTuiWenStyles);
            }
        }
    }

    /**
     * A one-entry list holding the resolution with id "5" and the 1:1 label; the same content is
     * produced by getDefaultResolutionOptions.
     */
    public List<AICopyWritingStyleScaleExample.ResolutionsBean> getDefaultResolutions() {
        List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutionsBeanList = new ArrayList<>();
        resolutionsBeanList.add(new AICopyWritingStyleScaleExample.ResolutionsBean("5", "1024", "1024", "1:1", false, "https://cdn.example/aiImg/template/tw/1%EF%BC%9A1.png"));
        return resolutionsBeanList;
    }

    /**
     * Uses the constructor that takes title, id and flag; only the first entry, id 1, starts with
     * the flag true.
     */
    public List<TextBean> getMaterialSourceTypes() {
        List<TextBean> typeList = new ArrayList<>();
        typeList.add(new TextBean("视频素材", 1, true));
        typeList.add(new TextBean("相册视频", 2, false));
        typeList.add(new TextBean("相册图片", 3, false));
        return typeList;
    }

    /**
     * The ids are 0, 5, 1, 2, 7, 8 in display order, so the id is not the position and must be
     * read from each item.
     */
    public List<TextBean> getMemberBenefits() {
        List<TextBean> vipMenuItems = new ArrayList<>();
        vipMenuItems.add(new TextBean("小说转漫画", "一键小说转换漫画", 0, R.mipmap.ic_vip_menu_1));
        vipMenuItems.add(new TextBean("文案成片", "在线文案一键成片", 5, R.mipmap.ic_vip_menu_4));
        vipMenuItems.add(new TextBean("120分钟合成/月", "每月的合成时效120分钟", 1, R.mipmap.ic_vip_menu_2));
        vipMenuItems.add(new TextBean("视频导出", "快速导出视频模版", 2, R.mipmap.ic_vip_menu_3));
        vipMenuItems.add(new TextBean("AI绘画", "一键图片转漫画", 7, R.mipmap.ic_vip_menu_5));
        vipMenuItems.add(new TextBean("AI文案", "一键生成AI文案", 8, R.mipmap.ic_vip_menu_6));
        return vipMenuItems;
    }

    /**
     * Replays homeExamples when it is non-empty; otherwise posts 1184 with type v2 and category 8
     * and hands this manager and the callback to HomeExamplesCallbackV2.
     */
    @Deprecated
    public void fetchHomeExamplesV2(ResultCallback<List<HomeExampleResult>> callback) {
        if (homeExamples.isEmpty()) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "v2");
            map.put("cat_id", "8");
            ApiClient.httpRequest(BaseApplication.getInstance(), "1184", GsonUtils.beanToJson(map), new HomeExamplesCallbackV2(this, callback));
        } else {
            if (callback != null) {
                callback.onSuccess(homeExamples);
            }
        }
    }

    /**
     * Matches imageSize against each option's resolution string; an empty or null size and an
     * unmatched size both fall back to the first option. For "1024x768" it returns the 4:3 option
     * with id 5, while "800x600" returns the 9:16 option.
     */
    public TextBean findRatioOption(String imageSize) {
        if (StringUtil.isEmpty(imageSize)) {
            // getCachedRatioOptions always holds five entries after it runs, so get(0) cannot fail
            // here.
            return DataManager.getInstance().getCachedRatioOptions().get(0);
        }
        List<TextBean> ratioList = DataManager.getInstance().getCachedRatioOptions();
        for (TextBean ratio : ratioList) {
            if (imageSize.equals(ratio.resolution)) {
                return ratio;
            }
        }
        return ratioList.get(0);
    }

    /**
     * An empty or null type returns AiDataManager's material list itself rather than a copy;
     * otherwise a new list holds only the items whose type equals mediaType exactly.
     */
    public List<DBMaterialBean> filterMaterialsByType(String mediaType) {
        List<DBMaterialBean> materials = getAllMaterials();
        if (StringUtil.isEmpty(mediaType)) {
            return materials;
        }
        List<DBMaterialBean> filtered = new ArrayList<>();
        for (DBMaterialBean item : materials) {
            // Calls equals on each item's type, so every material must have a non-null type or
            // this loop throws a NullPointerException.
            if (item.getType().equals(mediaType)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    public List<TextBean> getPicGridTypes() {
        List<TextBean> selectionItems = new ArrayList<>();
        // The five grid choices have empty titles and are told apart only by id 1 to 5 and their
        // icons.
        selectionItems.add(new TextBean(1, "", R.mipmap.icon_pic_grid1));
        selectionItems.add(new TextBean(2, "", R.mipmap.icon_pic_grid2));
        selectionItems.add(new TextBean(3, "", R.mipmap.icon_pic_grid3));
        selectionItems.add(new TextBean(4, "", R.mipmap.icon_pic_grid4));
        selectionItems.add(new TextBean(5, "", R.mipmap.icon_pic_grid5));
        return selectionItems;
    }

    public List<TextBean> getStopDurations() {
        // [1,4,2,3,5];  index  0 1 2 3 4
        List<TextBean> pauseItems = new ArrayList<>();
        // Ids do not follow duration order: position 1 carries id 4 for one second and position 4
        // carries id 5 for four seconds, so code must pass the id, not the list position, to
        // whatever consumes it.
        pauseItems.add(new TextBean(1, "不停顿"));
        pauseItems.add(new TextBean(4, "1秒"));
        pauseItems.add(new TextBean(2, "2秒"));
        pauseItems.add(new TextBean(3, "3秒"));
        pauseItems.add(new TextBean(5, "4秒"));
        return pauseItems;
    }

    /**
     * Only the fourth option, id 4, starts selected, and it alone gets an empty nested TextBean in
     * mTextBean, so code reading mTextBean on the other options sees whatever TextBean's
     * constructor leaves there.
     */
    public List<TextBean> getVideoSourceOptions() {
        List<TextBean> options = new ArrayList<>();
        options.add(new TextBean(1, "使用相册图片", "选择相册中图片，支持多选", R.mipmap.icon_album_photo));
        options.add(new TextBean(2, "使用相册视频", "选择相册中视频，仅单选", R.mipmap.icon_album_video));
        options.add(new TextBean(3, "使用素材库视频", "选择素材库中视频，仅单选", R.mipmap.icon_floder2));
        TextBean item = new TextBean(4, "智能绘制素材", "系统自动根据文案生成画面", R.mipmap.icon_ai_camera2);
        item.selected = true;
        item.mTextBean = new TextBean();
        options.add(item);
        return options;
    }

    /**
     * Each script gets its own fresh persona list from getCharacterPersonas, so editing one
     * script's personas does not affect the others.
     */
    public List<TextBean> getSampleScripts() {
        List<TextBean> scripts = new ArrayList<>();
        scripts.add(new TextBean(1, "画面", "台词", "提示词", getCharacterPersonas()));
        scripts.add(new TextBean(2, "画面", "我用五年的时间", "傅思安", getCharacterPersonas()));
        scripts.add(new TextBean(3, "画面", "我用五年的时间，从傅思安的女朋友变成了他的妻子", "傅思安，婚姻问题", getCharacterPersonas()));
        scripts.add(new TextBean(4, "画面", "我用五年的时间，从傅思安的女朋友变成了他的妻子，可是他不爱我。", "傅思安，婚姻问题，情感纠葛", getCharacterPersonas()));
        scripts.add(new TextBean(5, "画面", "台词", "提示词", getCharacterPersonas()));
        return scripts;
    }


    /**
     * Cached after the first call; each style pairs a text colour and a second colour with the
     * same 0.1 value and an icon, in the order icon a to e.
     */
    public List<TextColorStyle> getTextColorStyleList() {
        if (textColorStyles.isEmpty()) {
            textColorStyles.add(new TextColorStyle("#FFFFFF", "#000000", 0.1f, R.mipmap.icon_text_style_a));
            textColorStyles.add(new TextColorStyle("#FDFE08", "#000000", 0.1f, R.mipmap.icon_text_style_b));
            textColorStyles.add(new TextColorStyle("#000000", "#FFFFFF", 0.1f, R.mipmap.icon_text_style_c));
            textColorStyles.add(new TextColorStyle("#FFFFFF", "#FF0000", 0.1f, R.mipmap.icon_text_style_d));
            textColorStyles.add(new TextColorStyle("#000000", "#000000", 0.1f, R.mipmap.icon_text_style_e));
        }
        return textColorStyles;
    }

    public List<TextBean> getBackgroundSettings() {
        // [-1,1, 2, 3, 4, 5, 6, 7, 8, 9,10];
        List<TextBean> bgOptions = new ArrayList<>();
        // Positions and ids differ by one after the first entry: position 0 is id -1 and position
        // k is id k, and ids -1 and 1 use the same bg_setting_1 image.
        bgOptions.add(new TextBean(-1, "", R.mipmap.bg_setting_1));
        bgOptions.add(new TextBean(1, "", R.mipmap.bg_setting_1));
        bgOptions.add(new TextBean(2, "", R.mipmap.bg_setting_2));
        bgOptions.add(new TextBean(3, "", R.mipmap.bg_setting_3));
        bgOptions.add(new TextBean(4, "", R.mipmap.bg_setting_4));
        bgOptions.add(new TextBean(5, "", R.mipmap.bg_setting_5));
        bgOptions.add(new TextBean(6, "", R.mipmap.bg_setting_6));
        bgOptions.add(new TextBean(7, "", R.mipmap.bg_setting_7));
        bgOptions.add(new TextBean(8, "", R.mipmap.bg_setting_8));
        bgOptions.add(new TextBean(9, "", R.mipmap.bg_setting_9));
        bgOptions.add(new TextBean(10, "", R.mipmap.bg_setting_10));
        return bgOptions;
    }

    /**
     * Serves moneyStrategies when non-empty; otherwise posts 1206. A reply that parses to null
     * calls neither onSuccess nor onError, so the caller hears nothing in that case.
     */
    public void fetchMakeMoneyStrategies(ResultCallback<List<MakeMoneyStrategyBean>> callback) {
        if (moneyStrategies.isEmpty()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("appid", "YOUR_APP_ID");
            ApiClient.httpRequest(BaseApplication.getInstance(), "1206", GsonUtils.beanToJson(map), new ResponseListener() {
                @Override
                public void onSuccess(String result) {
                    BaseNetBean<List<MakeMoneyStrategyBean>> bean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<MakeMoneyStrategyBean>>>() {
                    }.getType());
                    if (bean != null) {
                        if (callback != null) {
                            // As with the painting styles, the cache is only written when a
                            // callback exists, and an empty result keeps the next call on the
                            // request path.
                            moneyStrategies = bean.getData() != null ? bean.getData() : new ArrayList<>();
                            callback.onSuccess(bean.getData());
                        }
                    }
                }

                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onError(result);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(moneyStrategies);
            }
        }
    }

    /**
     * A three-entry subset of getVideoRatios without the custom, 16:9 and 4:3 entries; each entry
     * carries its ratio as width over height, for example 9f / 16f = 0.5625 for "720x1280".
     */
    public List<TextBean> getShortRatioOptions() {
        List<TextBean> options = new ArrayList<>();
        options.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 9f / 16f, "720x1280"));
        options.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1f, "720x720"));
        options.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 3f / 4f, "768x1024"));
        return options;
    }

    /**
     * Same as getMaterialSourceTypes with an extra first entry, id 0, so every later id sits one
     * position further down.
     */
    public List<TextBean> getMaterialSourceTypesWithAi() {
        List<TextBean> videoSources = new ArrayList<>();
        videoSources.add(new TextBean("AI绘画", 0, true));
        videoSources.add(new TextBean("视频素材", 1, true));
        videoSources.add(new TextBean("相册视频", 2, false));
        videoSources.add(new TextBean("相册图片", 3, false));
        return videoSources;
    }


    /**
     * Ids 1 to 5 follow the list order, which lets callers use id minus one as the position.
     */
    public List<TextBean> getVideoFormats() {
        List<TextBean> fileFormats = new ArrayList<>();
        fileFormats.add(new TextBean(1, "MP4"));
        fileFormats.add(new TextBean(2, "AVI"));
        fileFormats.add(new TextBean(3, "FLV"));
        fileFormats.add(new TextBean(4, "MOV"));
        fileFormats.add(new TextBean(5, "MPEG"));
        return fileFormats;
    }


    /**
     * Replays the cached page for catId when present, otherwise asks interface 13007 for page 1
     * with page size 999, so one request is meant to bring back the whole category.
     */
    public void fetchBackdrops(Context context, String catId, ResultCallback<BaseDataResultBean<VideoBackdropBean>> callback) {
        if (backdropCache.get(catId) != null) {
            if (callback != null) {
                callback.onSuccess(backdropCache.get(catId));
            }
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("pageNo", 1);
            params.put("type", catId);
            params.put("pageSize", 999);
            // Uses the map-based request with the caller's context instead of a JSON body built
            // here.
            ApiClient.httpRequestWithMap(context, "13007", params, new ResponseListener() {
                @Override
                public void onSuccess(String result) {
                    BaseNetListBean<VideoBackdropBean> bean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean<VideoBackdropBean>>() {
                    }.getType());
                    if (callback != null) {
                        // Only a parsed reply with code 0 is cached and delivered; any other code
                        // reports onError with an empty message, and nothing is cached or reported
                        // when the callback is null.
                        if (bean != null && bean.getCode() == 0) {
                            backdropResult = bean.getData();
                            backdropCache.put(catId, backdropResult);
                            callback.onSuccess(backdropResult);
                        } else {
                            callback.onError("");
                        }
                    }
                }

                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onError(result);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as fetchCopyWritingStyle, with content videoVfxType and the result kept in
     * videoVfxTypes.
     */
    public void fetchVideoVfxTypes(ResultCallback<VideoVfxTypeBeans> callback) {
        if (videoVfxTypes == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("content", "videoVfxType");
            ApiClient.httpRequest(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(map), new ResponseListener() {
                @Override
                public void onSuccess(String result) {
                    BaseNetBean<VideoVfxTypeBeans> bean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<VideoVfxTypeBeans>>() {
                    }.getType());
                    if (bean == null) {
                        if (callback != null) {
                            callback.onError("数据为空");
                        }
                        return;
                    }
                    videoVfxTypes = bean.getData();
                    if (callback != null) {
                        callback.onSuccess(videoVfxTypes);
                    }
                }

                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onError(result);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(videoVfxTypes);
            }
        }
    }

    /**
     * Delegates to AiDataManager, which owns the material type data.
     */
    public List<MaterialTypeBean> getMaterialTypes() {
        return AiDataManager.getInstance().getMaterialTypes();
    }


    /**
     * Six templates with ids 1 to 6 in display order, each with its own icon.
     */
    public List<TextBean> getScriptTemplates() {
        List<TextBean> templates = new ArrayList<>();
        templates.add(new TextBean(1, "影视解说", R.mipmap.icon_ai_script1));
        templates.add(new TextBean(2, "情感语录", R.mipmap.icon_ai_script2));
        templates.add(new TextBean(3, "励志鸡汤", R.mipmap.icon_ai_script3));
        templates.add(new TextBean(4, "带货文案", R.mipmap.icon_ai_script4));
        templates.add(new TextBean(5, "讲解文案", R.mipmap.icon_ai_script5));
        templates.add(new TextBean(6, "恋爱指导", R.mipmap.icon_ai_script6));
        return templates;
    }


    /**
     * Serves paintingStyles when non-empty; otherwise sends the same 1197 tuiWenImgStyle request
     * as fetchTuiWenPaintingStyles but fills its own field, so the two lists load independently
     * and each can trigger its own request.
     */
    public void fetchPaintingStyles(ResultCallback<List<PaintingStyleBean>> callback) {
        if (paintingStyles.isEmpty()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("appid", "YOUR_APP_ID");
            map.put("content", "tuiWenImgStyle");
            ApiClient.httpRequest(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(map), new ResponseListener() {
                @Override
                public void onSuccess(String result) {
                    Log.e("ddd", "1197 httpRequest onSuccess result= " + result);
                    BaseNetBean<List<PaintingStyleBean>> bean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<PaintingStyleBean>>>() {
                    }.getType());
                    if (bean == null) {
                        if (callback != null) {
                            callback.onError("数据为空");
                        }
                        return;
                    }
                    if (callback != null) {
                        // Written only when a callback is given; a null data reply is stored as an
                        // empty list while the callback receives null.
                        paintingStyles = bean.getData() != null ? bean.getData() : new ArrayList<>();
                        callback.onSuccess(bean.getData());
                    }
                }

                @Override
                public void onFailed(String result) {
                    Log.e("ddd", "1197 httpRequest onFailed result= " + result);
                    if (callback != null) {
                        callback.onError(result);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(paintingStyles);
            }
        }
    }


    /**
     * Two entries with ids "8" and "2"; these are the same code strings that the creative prompt
     * samples use, next to the "5" of the single square default.
     */
    public List<AICopyWritingStyleScaleExample.ResolutionsBean> getDefaultResolutionList() {
        List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutionsBeanList = new ArrayList<>();
        resolutionsBeanList.add(new AICopyWritingStyleScaleExample.ResolutionsBean("8", "1024", "576", "9:16", false, "https://cdn.example/aiImg/template/tw/9%EF%BC%9A16.png"));
        resolutionsBeanList.add(new AICopyWritingStyleScaleExample.ResolutionsBean("2", "576", "1024", "16:9", false, "https://cdn.example/aiImg/template/tw/16%EF%BC%9A9.png"));
        return resolutionsBeanList;
    }


    /**
     * Cached one-entry list; any later additions must go inside the empty check or they are added
     * only on first use.
     */
    public List<TextBean> getCoverTools() {
        if (coverTools.isEmpty()) {
            coverTools.add(new TextBean(1, "三联封面", R.mipmap.ic_tools_slfm));
        }
        return coverTools;
    }


    /**
     * Entry 0 is the custom choice, with ratio -1 and resolution "*x*" that match no real size;
     * the others carry their ratio, for example 16f / 9f ≈ 1.78 for "1280x720".
     */
    public List<TextBean> getVideoRatios() {
        List<TextBean> ratios = new ArrayList<>();
        ratios.add(new TextBean(0, "自定义", R.mipmap.shape_video_radio, -1f, "*x*"));
        ratios.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 9f / 16f, "720x1280"));
        ratios.add(new TextBean(4, "16:9", R.drawable.shape_video_radio2, 16f / 9f, "1280x720"));
        ratios.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1f, "720x720"));
        ratios.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 3f / 4f, "768x1024"));
        ratios.add(new TextBean(5, "4:3", R.drawable.shape_video_radio5, 4f / 3f, "1024x768"));
        return ratios;
    }


    /**
     * Four backgrounds built fresh on each call, identified only by title and image resource.
     */
    public List<TextBean> getBackgroundOptions() {
        List<TextBean> backgrounds = new ArrayList<>();
        backgrounds.add(new TextBean("背景1", R.mipmap.bg_qgyl_1));
        backgrounds.add(new TextBean("背景2", R.mipmap.bg_qgyl_2));
        backgrounds.add(new TextBean("背景3", R.mipmap.bg_qgyl_3));
        backgrounds.add(new TextBean("背景4", R.mipmap.bg_qgyl_4));
        return backgrounds;
    }


    /**
     * Built from the one-argument constructor with lowercase extensions; no id is given, so
     * callers pick formats by position or by title.
     */
    public List<TextBean> getAudioFormats() {
        List<TextBean> formats = new ArrayList<>();
        formats.add(new TextBean("mp3"));
        formats.add(new TextBean("aac"));
        formats.add(new TextBean("mov"));
        formats.add(new TextBean("flac"));
        formats.add(new TextBean("m4a"));
        formats.add(new TextBean("wma"));
        return formats;
    }

    /**
     * A cache hit by urlKey returns at once; otherwise the params are sent to interface 13005 and
     * the serverPath inside the WorkTaskBean3 data is delivered and cached.
     */
    public void fetchServerPath(Context context, String urlKey, HashMap<String, Object> params, ResultCallback<String> callback) {
        if (serverPathCache.get(urlKey) != null) {
            if (callback != null) {
                callback.onSuccess(serverPathCache.get(urlKey));
            }
        } else {
            ApiClient.httpRequestWithMap(context, "13005", params, new ResponseListener() {
                @Override
                public void onSuccess(String result) {
                    BaseNetBean<WorkTaskBean3> bean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<WorkTaskBean3>>() {
                    }.getType());
                    // A missing wrapper or missing data reports a fixed error; a present data
                    // object with a null serverPath is still delivered, and storing null leaves
                    // the key uncached for the next call.
                    if (bean != null && bean.getData() != null) {
                        String serverPath = bean.getData().getServerPath();
                        if (callback != null) {
                            // Cached under the caller's key only when a callback exists.
                            serverPathCache.put(urlKey, serverPath);
                            callback.onSuccess(serverPath);
                        }
                    } else if (callback != null) {
                        callback.onError("数据为空");
                    }
                }

                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onError(result);
                    }
                }
            });
        }
    }

    /**
     * Cached after the first call; the ten entries share the same name and description and differ
     * only by id 1 to 10.
     */
    public List<TextBean> getVoiceTypes() {
        if (voiceTypes.isEmpty()) {
            voiceTypes.add(new TextBean(1, "艾琪", "四川女生，泼辣热情"));
            voiceTypes.add(new TextBean(2, "艾琪", "四川女生，泼辣热情"));
            voiceTypes.add(new TextBean(3, "艾琪", "四川女生，泼辣热情"));
            voiceTypes.add(new TextBean(4, "艾琪", "四川女生，泼辣热情"));
            voiceTypes.add(new TextBean(5, "艾琪", "四川女生，泼辣热情"));
            voiceTypes.add(new TextBean(6, "艾琪", "四川女生，泼辣热情"));
            voiceTypes.add(new TextBean(7, "艾琪", "四川女生，泼辣热情"));
            voiceTypes.add(new TextBean(8, "艾琪", "四川女生，泼辣热情"));
            voiceTypes.add(new TextBean(9, "艾琪", "四川女生，泼辣热情"));
            voiceTypes.add(new TextBean(10, "艾琪", "四川女生，泼辣热情"));
        }
        return voiceTypes;
    }

    /**
     * Three of the styles from getAnimePaintingStyles with identical ids, codes and URLs.
     */
    public List<PaintingStyleBean> getPaintingStyleSubset() {
        List<PaintingStyleBean> styles = new ArrayList<>();
        styles.add(new PaintingStyleBean(3, "anime", "1002", "日本动漫", "https://cdn.example/aiImg/template/tw/日本动漫@1x.png"));
        styles.add(new PaintingStyleBean(4, "3d cartoon", "1003", "3D卡通", "https://cdn.example/aiImg/template/tw/3D卡通@1x.png"));
        styles.add(new PaintingStyleBean(12, "pixel art", "1011", "像素风格", "https://cdn.example/aiImg/template/tw/像素风格@1x.png"));
        return styles;
    }


    /**
     * Returns 120 colours in ten groups of twelve, built on each call; the first group runs
     * through greys from white to black, and callers that show a grid of twelve columns get one
     * group per row.
     */
    public List<TextBean> getColorPalette() {
        List<TextBean> textColors = new ArrayList<>();
        textColors.add(new TextBean("#ffffff"));
        textColors.add(new TextBean("#EBEBEB"));
        textColors.add(new TextBean("#D6D6D6"));
        textColors.add(new TextBean("#C2C2C2"));
        textColors.add(new TextBean("#ADADAD"));
        textColors.add(new TextBean("#989898"));
        textColors.add(new TextBean("#858585"));
        textColors.add(new TextBean("#5C5C5C"));
        textColors.add(new TextBean("#474747"));
        textColors.add(new TextBean("#3D3D3D"));
        textColors.add(new TextBean("#333333"));
        textColors.add(new TextBean("#000000"));

        textColors.add(new TextBean("#153649"));
        textColors.add(new TextBean("#081C4F"));
        textColors.add(new TextBean("#160A4A"));
        textColors.add(new TextBean("#290837"));
        textColors.add(new TextBean("#34091A"));
        textColors.add(new TextBean("#541108"));
        textColors.add(new TextBean("#532108"));
        textColors.add(new TextBean("#52350D"));
        textColors.add(new TextBean("#533E0F"));
        textColors.add(new TextBean("#646019"));
        textColors.add(new TextBean("#505618"));
        textColors.add(new TextBean("#2B3D17"));
        textColors.add(new TextBean("#1E4B60"));
        textColors.add(new TextBean("#122E77"));
        textColors.add(new TextBean("#160A4A"));
        textColors.add(new TextBean("#3B1351"));
        textColors.add(new TextBean("#4D1629"));
        textColors.add(new TextBean("#771E0C"));
        textColors.add(new TextBean("#6E2E0E"));
        textColors.add(new TextBean("#724C1D"));
        textColors.add(new TextBean("#725919"));
        textColors.add(new TextBean("#8A8529"));
        textColors.add(new TextBean("#717626"));
        textColors.add(new TextBean("#3E5624"));
        textColors.add(new TextBean("#2F6C8B"));
        textColors.add(new TextBean("#1941A3"));
        textColors.add(new TextBean("#270B72"));
        textColors.add(new TextBean("#591D75"));
        textColors.add(new TextBean("#6C223D"));
        textColors.add(new TextBean("#A62C15"));
        textColors.add(new TextBean("#9F431A"));
        textColors.add(new TextBean("#A06B25"));
        textColors.add(new TextBean("#9E7B27"));
        textColors.add(new TextBean("#C0BD3C"));
        textColors.add(new TextBean("#9AA338"));
        textColors.add(new TextBean("#597A33"));
        textColors.add(new TextBean("#3E89B0"));
        textColors.add(new TextBean("#2351CB"));
        textColors.add(new TextBean("#331B8B"));
        textColors.add(new TextBean("#702896"));
        textColors.add(new TextBean("#8A2F4E"));
        textColors.add(new TextBean("#CF3920"));
        textColors.add(new TextBean("#C95A25"));
        textColors.add(new TextBean("#C6842E"));
        textColors.add(new TextBean("#C99E35"));
        textColors.add(new TextBean("#F2EC4E"));
        textColors.add(new TextBean("#C2CE46"));
        textColors.add(new TextBean("#749A45"));
        textColors.add(new TextBean("#489BD1"));
        textColors.add(new TextBean("#295FF3"));
        textColors.add(new TextBean("#4824AC"));
        textColors.add(new TextBean("#8635AF"));
        textColors.add(new TextBean("#AC3A5C"));
        textColors.add(new TextBean("#EB512F"));
        textColors.add(new TextBean("#ED7330"));
        textColors.add(new TextBean("#F0AD3C"));
        textColors.add(new TextBean("#F4C946"));
        textColors.add(new TextBean("#FDFB68"));
        textColors.add(new TextBean("#DCEB5E"));
        textColors.add(new TextBean("#86BA55"));
        textColors.add(new TextBean("#5AC4F4"));
        textColors.add(new TextBean("#5084F4"));
        textColors.add(new TextBean("#5833E2"));
        textColors.add(new TextBean("#AB44E8"));
        textColors.add(new TextBean("#D54A7B"));
        textColors.add(new TextBean("#EB6A57"));
        textColors.add(new TextBean("#EE8D58"));
        textColors.add(new TextBean("#F2B857"));
        textColors.add(new TextBean("#F5CB5B"));
        textColors.add(new TextBean("#FDF77F"));
        textColors.add(new TextBean("#E5EC78"));
        textColors.add(new TextBean("#A3D16F"));
        textColors.add(new TextBean("#78D2F5"));
        textColors.add(new TextBean("#7FA3F9"));
        textColors.add(new TextBean("#7E4FF3"));
        textColors.add(new TextBean("#C35FF3"));
        textColors.add(new TextBean("#DE789D"));
        textColors.add(new TextBean("#EE9088"));
        textColors.add(new TextBean("#F2A885"));
        textColors.add(new TextBean("#F8C985"));
        textColors.add(new TextBean("#F9DA87"));
        textColors.add(new TextBean("#FEFA9F"));
        textColors.add(new TextBean("#ECF09C"));
        textColors.add(new TextBean("#B6DA90"));
        textColors.add(new TextBean("#A3DFF9"));
        textColors.add(new TextBean("#ADC4FA"));
        textColors.add(new TextBean("#AC8DF4"));
        textColors.add(new TextBean("#D593F7"));
        textColors.add(new TextBean("#E8A7BF"));
        textColors.add(new TextBean("#F4B8B0"));
        textColors.add(new TextBean("#F5C7B0"));
        textColors.add(new TextBean("#F8DBAF"));
        textColors.add(new TextBean("#F8E3AE"));
        textColors.add(new TextBean("#FEFCC1"));
        textColors.add(new TextBean("#F1F4BD"));
        textColors.add(new TextBean("#D2E8BA"));
        textColors.add(new TextBean("#D2EDFE"));
        textColors.add(new TextBean("#D5E0FC"));
        textColors.add(new TextBean("#D5C7FA"));
        textColors.add(new TextBean("#EBCBFC"));
        textColors.add(new TextBean("#F3D5DF"));
        textColors.add(new TextBean("#F9DCD8"));
        textColors.add(new TextBean("#FAE4D7"));
        textColors.add(new TextBean("#FBECD5"));
        textColors.add(new TextBean("#FCF2D7"));
        textColors.add(new TextBean("#FCFDDE"));
        textColors.add(new TextBean("#F5F8DB"));
        textColors.add(new TextBean("#DFEDD6"));


        return textColors;
    }


    /**
     * Sixteen genres with consecutive ids 11329 to 11344; each icon resource is named after its
     * id, and each item also carries one of a few shared stroke drawables.
     */
    public List<TextBean> getStoryGenres() {
        List<TextBean> genres = new ArrayList<>();
        genres.add(new TextBean(11329, "民间故事", R.mipmap.ic_ai_11329, R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        genres.add(new TextBean(11330, "都市传奇", R.mipmap.ic_ai_11330, R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        genres.add(new TextBean(11331, "江湖武侠", R.mipmap.ic_ai_11331, R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        genres.add(new TextBean(11332, "仙侠玄幻", R.mipmap.ic_ai_11332, R.drawable.stoke_ai_copy_cc2bdec_cf6f8ff_r10));
        genres.add(new TextBean(11333, "霸道总裁", R.mipmap.ic_ai_11333, R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        genres.add(new TextBean(11334, "浪漫纯爱", R.mipmap.ic_ai_11334, R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        genres.add(new TextBean(11335, "宫斗撕逼", R.mipmap.ic_ai_11335, R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        genres.add(new TextBean(11336, "穿越重生", R.mipmap.ic_ai_11336, R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        genres.add(new TextBean(11337, "惊悚恐怖", R.mipmap.ic_ai_11337, R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        genres.add(new TextBean(11338, "推理悬疑", R.mipmap.ic_ai_11338, R.drawable.stoke_ai_copy_cbcc4e2_cf6f8ff_r10));
        genres.add(new TextBean(11339, "科幻未来", R.mipmap.ic_ai_11339, R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        genres.add(new TextBean(11340, "古风历史", R.mipmap.ic_ai_11340, R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        genres.add(new TextBean(11341, "知识教育", R.mipmap.ic_ai_11341, R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        genres.add(new TextBean(11342, "历史人文", R.mipmap.ic_ai_11342, R.drawable.stoke_ai_copy_cb7d1e6_cf6f8ff_r10));
        genres.add(new TextBean(11343, "儿童故事", R.mipmap.ic_ai_11343, R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        genres.add(new TextBean(11344, "风景名胜", R.mipmap.ic_ai_11344, R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        return genres;
    }


    /**
     * Same shape as getBackgroundOptions, with the bg_sddh images.
     */
    public List<TextBean> getSceneBackgrounds() {
        List<TextBean> bgOptions = new ArrayList<>();
        bgOptions.add(new TextBean("背景1", R.mipmap.bg_sddh1));
        bgOptions.add(new TextBean("背景2", R.mipmap.bg_sddh2));
        bgOptions.add(new TextBean("背景3", R.mipmap.bg_sddh3));
        bgOptions.add(new TextBean("背景4", R.mipmap.bg_sddh4));
        return bgOptions;
    }


    /**
     * Cached after the first call; ids 9, 13, 11, 12 appear in that order, so the position is not
     * the id.
     */
    public List<TextBean> getHomeMenus() {
        if (homeMenus.isEmpty()) {
            homeMenus.add(new TextBean(9, "混剪推文", R.mipmap.ic_home_menu_9));
            homeMenus.add(new TextBean(13, "视频二创", R.mipmap.ic_home_menu_13));
            homeMenus.add(new TextBean(11, "图文成片", R.mipmap.ic_home_menu_11));
            homeMenus.add(new TextBean(12, "视频背景", R.mipmap.ic_home_menu_12));
        }
        return homeMenus;
    }


    /**
     * The last option uses id -999 to mark the custom choice, set apart from the normal ids 1 to
     * 6.
     */
    public List<TextBean> getScriptToneOptions() {
        List<TextBean> options = new ArrayList<>();
        options.add(new TextBean(1, "幽默"));
        options.add(new TextBean(2, "惊悚"));
        options.add(new TextBean(3, "写实"));
        options.add(new TextBean(4, "离奇"));
        options.add(new TextBean(5, "激情"));
        options.add(new TextBean(6, "平实"));
        options.add(new TextBean(-999, "自定义"));
        return options;
    }

    /**
     * Same five ratios and resolutions as getCachedRatioOptions but with mipmap icons and a new
     * list on each call; the local name shadows the ratioOptions field.
     */
    public List<TextBean> getAspectRatios() {
        List<TextBean> ratioOptions = new ArrayList<>();
        ratioOptions.add(new TextBean(1, "9:16", R.mipmap.icon_ratio_item_a, 9f / 16f, "720x1280"));
        ratioOptions.add(new TextBean(4, "16:9", R.mipmap.icon_ratio_item_b, 16f / 9f, "1280x720"));
        ratioOptions.add(new TextBean(2, "1:1", R.mipmap.icon_ratio_item_c, 1f, "720x720"));
        ratioOptions.add(new TextBean(3, "3:4", R.mipmap.icon_ratio_item_d, 3f / 4f, "768x1024"));
        ratioOptions.add(new TextBean(5, "4:3", R.mipmap.icon_ratio_item_e, 4f / 3f, "1024x768"));
        return ratioOptions;
    }

    /**
     * Same shape as getBackgroundOptions, with the bg_lzjt images.
     */
    public List<TextBean> getStoryboardBackgrounds() {
        List<TextBean> bgOptions = new ArrayList<>();
        bgOptions.add(new TextBean("背景1", R.mipmap.bg_lzjt_1));
        bgOptions.add(new TextBean("背景2", R.mipmap.bg_lzjt_2));
        bgOptions.add(new TextBean("背景3", R.mipmap.bg_lzjt_3));
        bgOptions.add(new TextBean("背景4", R.mipmap.bg_lzjt_4));
        return bgOptions;
    }


    /**
     * Builds four samples on each call; the third field is "8" or "2", matching the ids in
     * getDefaultResolutionList, and the last code ties each sample to a style code string.
     */
    public List<AICopyWritingStyleScaleExample.TextSamplesBean> getCreativePromptSamples() {
        List<AICopyWritingStyleScaleExample.TextSamplesBean> data = new ArrayList<>();
        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("超现实主义，优雅精致的中国鲤鱼，由水晶制成，在水中游动，鳞片闪闪发光，映照在波光粼粼的水面上，如水晶般的莲花、金币、闪耀的影子、美丽的曲线、阳光、斑驳的超现实之水、梦幻般的意象以及令人不安的幻想"
                , "招财锦鲤", "8", "1005"));

        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("- 内容：一只Q版小熊拿着吉他，站在一个有星星灯和草地的小场景中，小熊脸上洋溢着快乐的笑容。\n\n- 风格建议：温馨治愈风，色彩以淡蓝、浅绿、暖黄为主。\n\n- 排版：小熊在画面中心，星星灯和草地分布在周围。\n\nQ版，可爱，动漫风格，治愈，线描"
                , "Q版小熊", "8", "1003"));

        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("火车在水面上行驶，四周是蓝天白云，湖面上倒映着云朵。背景是色彩鲜艳、饱和度高的动漫风格插画。它具有油画效果，笔触细腻，细节清晰。高分辨率。一个神秘的场景。"
                , "云影列车", "2", "1010"));

        data.add(new AICopyWritingStyleScaleExample.TextSamplesBean("一座孤零零的小房子，坐落在一个郁郁葱葱的绿色天空中的岛屿上，周围浓雾弥漫。这白色的房子在绿树和薄雾的背景下显得格外醒目。岛上笼罩着一层浓雾，一种空灵而神秘的氛围。超现实，宁静。"
                , "孤独房子", "8", "1010"));
        return data;
    }

    /**
     * Six styles built on each call; ids 1, 3, 4, 8, 9, 11 are not consecutive, so look styles up
     * by id rather than by index.
     */
    public List<PaintingStyleBean> getFullPaintingStyles() {
        List<PaintingStyleBean> styles = new ArrayList<>();
        styles.add(new PaintingStyleBean(1, "portrait photography", "1000", "人像摄影", "https://cdn.example/aiImg/template/tw/人像摄影@1x.png"));
        styles.add(new PaintingStyleBean(3, "anime", "1002", "日本动漫", "https://cdn.example/aiImg/template/tw/日本动漫@1x.png"));
        styles.add(new PaintingStyleBean(4, "3d cartoon", "1003", "3D卡通", "https://cdn.example/aiImg/template/tw/3D卡通@1x.png"));
        styles.add(new PaintingStyleBean(8, "sketch, black and white drawing", "1007", "素描", "https://cdn.example/aiImg/template/tw/素描@1x.png"));
        styles.add(new PaintingStyleBean(9, "watercolor painting", "1008", "水彩画", "https://cdn.example/aiImg/template/tw/水彩画@1x.png"));
        styles.add(new PaintingStyleBean(11, "landscape", "1010", "风景", "https://cdn.example/aiImg/template/tw/风景@1x.png"));
        return styles;
    }

    /**
     * Same shape as getBackgroundOptions, with the bg_ethb images.
     */
    public List<TextBean> getEthnicBackgrounds() {
        List<TextBean> bgOptions = new ArrayList<>();
        bgOptions.add(new TextBean("背景1", R.mipmap.bg_ethb_1));
        bgOptions.add(new TextBean("背景2", R.mipmap.bg_ethb_2));
        bgOptions.add(new TextBean("背景3", R.mipmap.bg_ethb_3));
        bgOptions.add(new TextBean("背景4", R.mipmap.bg_ethb_4));
        return bgOptions;
    }


    /**
     * Same shape as getBackgroundOptions, with the bg_zskp images.
     */
    public List<TextBean> getZskpBackgrounds() {
        List<TextBean> bgOptions = new ArrayList<>();
        bgOptions.add(new TextBean("背景1", R.mipmap.bg_zskp_1));
        bgOptions.add(new TextBean("背景2", R.mipmap.bg_zskp_2));
        bgOptions.add(new TextBean("背景3", R.mipmap.bg_zskp_3));
        bgOptions.add(new TextBean("背景4", R.mipmap.bg_zskp_4));
        return bgOptions;
    }


    /**
     * Each option pairs a duration label with a word-count label; id 1 means no limit for both.
     */
    public List<TextBean> getWordCountOptions() {
        List<TextBean> wordOptions = new ArrayList<>();
        wordOptions.add(new TextBean(1, "不限", "不限"));
        wordOptions.add(new TextBean(2, "1分钟左右", "300字左右"));
        wordOptions.add(new TextBean(3, "2分钟左右", "600字左右"));
        wordOptions.add(new TextBean(4, "3分钟以上", "900字以上"));
        return wordOptions;
    }


    /**
     * Returns whatever list AiDataManager holds; filterMaterialsByType returns this same list when
     * no type is given.
     */
    public List<DBMaterialBean> getAllMaterials() {
        return AiDataManager.getInstance().getMaterials();
    }


    /**
     * Same single 1:1 entry as getDefaultResolutions, built as a new list on each call.
     */
    public List<AICopyWritingStyleScaleExample.ResolutionsBean> getDefaultResolutionOptions() {
        List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutionsBeanList = new ArrayList<>();
        resolutionsBeanList.add(new AICopyWritingStyleScaleExample.ResolutionsBean("5", "1024", "1024", "1:1", false, "https://cdn.example/aiImg/template/tw/1%EF%BC%9A1.png"));
        return resolutionsBeanList;
    }


    /**
     * Not cached; posts 1187 with the category id and hands the parsed list to the callback,
     * reporting a fixed error when parsing yields null.
     */
    public void fetchVideoTextExamples(String catId, ResultCallback<List<VideoTextExampleBean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("cat_id", catId);
        ApiClient.httpRequest(BaseApplication.getInstance(), "1187", GsonUtils.beanToJson(map), new ResponseListener() {
            @Override
            public void onSuccess(String result) {
                BaseNetListBean2<VideoTextExampleBean> listBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean2<VideoTextExampleBean>>() {
                }.getType());
                if (callback != null) {
                    if (listBean != null) {
                        callback.onSuccess(listBean.getData());
                    } else {
                        callback.onError("数据为空");
                    }
                }
            }
        });
    }

    /**
     * A new empty mutable list on each call, so callers may add to it without touching shared
     * state.
     */
    public List<TextBean> getEmptyTextList() {
        List<TextBean> hotItems = new ArrayList<>();
        return hotItems;
    }


    /**
     * Five sample paragraphs with ids 1 to 5 and an empty third field.
     */
    public List<TextBean> getPostSamples() {
        List<TextBean> dataArray = new ArrayList<>();
        dataArray.add(new TextBean(1, "我用五年的时间，从傅思安的女朋友变成了他的妻子，可是他不爱我。", ""));
        dataArray.add(new TextBean(2, "我心存侥幸，以为自己总能感动他，却没料到，他的变心比真心来得更快。公开、明目张胆的偏心……我没能拥有的一切，都被傅思安给了那个女孩，他甚至允许，那个女孩在所有人面前欺辱我。但他不知道，攻略失败的我，就快死了。", ""));
        dataArray.add(new TextBean(3, "傅思安像往常一样没有回来，我躺在床上，睁着眼，看着黑漆漆的夜像雾一样笼罩着这座华丽但空荡的别墅。五年了，我还是没能让他爱上我。", ""));
        dataArray.add(new TextBean(4, "一股剧烈的疼痛笼罩了我，我捂住嘴角，腥甜的液体从我的手指缝里渗了出来。", ""));
        dataArray.add(new TextBean(5, "我没有多余的时间了，如果这个月我还不能攻略下傅思安，我就会被系统制裁，得胃癌死去。然而，手机那边迟迟不回的消息，许久没有动过的枕头，所有的所有都在提醒我，我好像注定要失败了。", ""));
        return dataArray;
    }

    /**
     * Lazily builds the five ratio options once and returns the same list afterwards;
     * findRatioOption depends on it being non-empty after this call.
     */
    public List<TextBean> getCachedRatioOptions() {
        if (ratioOptions == null || ratioOptions.isEmpty()) {
            ratioOptions = new ArrayList<>();
            ratioOptions.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 9f / 16f, "720x1280"));
            ratioOptions.add(new TextBean(4, "16:9", R.drawable.shape_video_radio2, 16f / 9f, "1280x720"));
            ratioOptions.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1f, "720x720"));
            ratioOptions.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 3f / 4f, "768x1024"));
            ratioOptions.add(new TextBean(5, "4:3", R.drawable.shape_video_radio5, 4f / 3f, "1024x768"));
        }


        return ratioOptions;
    }


    /**
     * Four personas that share one description and differ only in id and title suffix.
     */
    public List<TextBean> getCharacterPersonas() {
        List<TextBean> persons = new ArrayList<>();
        persons.add(new TextBean(1, "傅思安1", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        persons.add(new TextBean(2, "傅思安2", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        persons.add(new TextBean(3, "傅思安3", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        persons.add(new TextBean(4, "傅思安4", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        return persons;
    }


    /**
     * Cached after the first call; ids 4 and 10 are absent, and id 9 is present only when remote
     * config enabled subtitle removal at the moment of that first call.
     */
    public List<TextBean> getVideoEditTools() {
        if (videoEditTools.isEmpty()) {
            videoEditTools.add(new TextBean(1, "视频裁剪", R.mipmap.ic_tools_spcj));
            videoEditTools.add(new TextBean(2, "视频拼接", R.mipmap.ic_tools_sppj2));
            videoEditTools.add(new TextBean(3, "视频变速", R.mipmap.ic_tools_spbs));
            videoEditTools.add(new TextBean(5, "视频格式转换", R.mipmap.ic_tools_spgszh));
            videoEditTools.add(new TextBean(6, "视频去音频", R.mipmap.ic_tools_spqsy));
            videoEditTools.add(new TextBean(7, "视频剪辑", R.mipmap.ic_tools_spjj));
            videoEditTools.add(new TextBean(8, "去水印", R.mipmap.ic_tools_link_qsy));
            // Read once: later changes to the remote flag do not add or remove the item, because
            // the list is no longer empty.
            if (RemoteConfigManager.getInstance().isSubtitleRemovalEnabled()) {
                videoEditTools.add(new TextBean(9, "视频去字幕", R.mipmap.ic_tools_qzm));
            }
            videoEditTools.add(new TextBean(11, "视频背景", R.mipmap.ic_tools_spbj));
        }
        return videoEditTools;
    }


    /**
     * Two modes told apart only by id and icon, with empty titles.
     */
    public List<TextBean> getPicModes() {
        List<TextBean> modes = new ArrayList<>();
        modes.add(new TextBean(1, "", R.mipmap.icon_pic_mode1));
        modes.add(new TextBean(2, "", R.mipmap.icon_pic_mode2));
        return modes;
    }


    /**
     * Cached after the first call; ids 13, 5, 2, 9, 6, 4 are listed in display order, so the id
     * must be read from the item.
     */
    public List<TextBean> getArticleTools() {
        if (articleTools.isEmpty()) {
            articleTools.add(new TextBean(13, "文案创作", R.mipmap.ic_tools_gscz));
            articleTools.add(new TextBean(5, "文案提取", R.mipmap.ic_tools_watq));
            articleTools.add(new TextBean(2, "AI伪原创", R.mipmap.ic_tools_wyc));
            articleTools.add(new TextBean(9, "爆款标题", R.mipmap.ic_tools_spbt));
            articleTools.add(new TextBean(6, "文章内容分段", R.mipmap.ic_tools_wznrfd));
            articleTools.add(new TextBean(4, "敏感词检测", R.mipmap.ic_tools_mgcjc));
        }
        return articleTools;
    }

    /**
     * The subtitle fonts bundled as raw TTF files; the title is also the font's file name in the
     * cache directory where BaseApplication copies them for FFmpeg.
     */
    public List<TextBean> getTextList() {
        List<TextBean> fonts = new ArrayList<>();
        TextBean sans = new TextBean(1, "DejaVuSans.ttf");
        // The constructor takes only id and title, so the raw resource id is set afterwards; a
        // font without ttfId could not be copied from resources.
        sans.ttfId = R.raw.dejavu_sans;
        fonts.add(sans);
        TextBean serif = new TextBean(2, "DejaVuSerif.ttf");
        serif.ttfId = R.raw.dejavu_serif;
        fonts.add(serif);
        return fonts;
    }

    /**
     * Alias that shares fetchMakeMoneyStrategies' cache and request.
     */
    public void fetchMoneyStrategies(ResultCallback<List<MakeMoneyStrategyBean>> callback) {
        fetchMakeMoneyStrategies(callback);
    }

    /**
     * Alias that returns a new format list from getVideoFormats on each call.
     */
    public List<TextBean> getVideoFormatTools() {
        return getVideoFormats();
    }


}
