/*
 * Keeps the app-wide list of valid anchors and the catalogue of anchor types, and answers lookups,
 * pricing and playback-setting queries against them. Loading starts once, on an executor, when the
 * singleton is created. It compares a locally stored version with the remote-config version to
 * pick between a local file and a server request, and falls back to the bundled assets when a
 * request fails. Anchor details cached on disk are stored one encrypted JSON object per line,
 * while the asset copy is plain JSON per line. Results come back through callback interfaces, and
 * the shared fields are then swapped in whole.
 */
package com.mg.dspsc.anchor;

import android.app.Application;
import android.content.res.AssetManager;
import android.util.Log;

import logger.util.log.Logger2;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.network.bean.AnchorDetail;
import com.mg.dspsc.network.bean.AnchorDetails;
import com.mg.dspsc.network.bean.AnchorTypes;
import com.mg.dspsc.utils.Base64DES;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.DownloadUtil;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.fenvero.common.json.GsonHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AnchorManager {
    private static final String TAG = "AnchorManager";
    /**
     * Key passed to Base64DES both when writing lines to the local anchors file and when reading
     * them back; writer and reader must use the same key or cached lines will not parse.
     */
    private static final String ENCRYPT_KEY = "CHANGEME";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile AnchorManager instance;

    /**
     * Holds only anchors whose valid flag is "1". It is replaced as a whole by refreshAnchors and
     * loadAnchorsFromAssets, and stays null until the first load succeeds, which is why every
     * reader checks it for null.
     */
    private volatile List<AnchorDetailWrapper> anchorList;
    /**
     * Set from the valid flag of the entry with one fixed id during loading; getAnchorNameById
     * uses it to pick its fallback anchor.
     */
    public boolean sijiaValid = true;
    /**
     * loaded and loading are set by the load callbacks and by the catch blocks of the load paths;
     * the class does not read them itself.
     */
    private volatile boolean loaded = false;
    private Map<String, Integer> indexMap;
    private volatile boolean loading = false;
    private volatile boolean ready = false;
    /**
     * Zero means the speed has not been read from preferences yet; see getAnchorSpeed.
     */
    private int speed = 0;
    /**
     * In-memory copy of the selected anchor, filled lazily from preferences by getCurrentAnchor
     * and written through by setCurrentAnchor.
     */
    private AnchorDetailWrapper currentAnchor;
    private final Application application;
    /**
     * Last parsed type catalogue, shared by the type readers and getAnchorTypes; it can be
     * overwritten from a file, a server reply or the assets.
     */
    private AnchorTypes anchorTypes;

    private AnchorManager() {
        application = BaseApplication.getInstance();
        loaded = false;
        // The first refresh runs on a background executor, so the anchor list can still be null
        // when callers first query the manager.
        AppExecutors.executor().execute(this::refreshAnchors);
    }

    /**
     * Creates the manager at start-up, which starts the first anchor load.
     */
    public static void init() {
        getInstance();
    }

    public static AnchorManager getInstance() {
        // The unsynchronized check skips the lock once the instance exists, and the second check
        // inside the lock stops two racing threads from each building a manager and starting two
        // loads.
        if (instance == null) {
            synchronized (AnchorManager.class) {
                if (instance == null) {
                    instance = new AnchorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the calling thread; any network work happens inside the ApiClient and download
     * callbacks, so the list may be replaced some time after this method returns.
     */
    public void refreshAnchors() {
        loading = true;

        // Load anchor types first
        loadAnchorTypes(null);

        loadAnchorDetails(new AnchorCallback() {
            @Override
            public void onSuccess3(List<AnchorDetail> details) {
                // A new list is filled and then replaces the old one instead of clearing it, so
                // readers never see it partly filled or changed underneath them.
                List<AnchorDetailWrapper> list = new ArrayList<>();
                for (AnchorDetail detail : details) {
                    // Recorded before the valid filter, so sijiaValid becomes false when that
                    // entry exists but is not marked "1".
                    if (detail.getAnchor().getId().equals("al_sijia")) {
                        sijiaValid = "1".equals(detail.getAnchor().getVaild());
                    }
                    // Only anchors whose valid field is exactly "1" enter the list; any other
                    // value, including null, drops the entry.
                    if ("1".equals(detail.getAnchor().getVaild())) {
                        AnchorDetailWrapper wrapper = new AnchorDetailWrapper(detail);
                        list.add(wrapper);
                    }
                }
                anchorList = list;
                loaded = true;
                loading = false;
            }

            @Override
            public void onFailed3() {
                // The previous anchorList is left as it was on failure, so readers keep whatever
                // list they had before.
                loaded = false;
                loading = false;
            }
        });
    }

    /**
     * Downloads the anchor details file and parses it, falling back to the bundled assets on failure.
     *
     * @param version  the anchor detail version to store after a successful download
     * @param callback a callback to handle the parsed anchor details
     */
    private void downloadAnchorsFile(int version, AnchorCallback callback) {
        // The old file is removed first because the download writes a fresh copy under the same
        // path.
        FileUtil.delFile(CommonConfig.getAnchorsFilePath());
        Logger2.debug("开始下载 " + CommonConfig.getAnchorsFilePath());
        String url = RemoteConfigManager.getInstance().getAnchorsUrl();
        try {
            DownloadUtil.get()
                    .download(new URL(url), CommonConfig.getConfPath2(), "anchors.data",
                            new DownloadUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess(File file) {
                                    Logger2.debug("下载成功 " + CommonConfig.getAnchorsFilePath());
                                    Logger2.debug("下载成功 " + FileUtil.isExist(CommonConfig.getAnchorsFilePath()));
                                    // The version is stored before parsing, so a later load treats
                                    // the file as current even if it then fails to parse.
                                    CommonSetting.instance().setAnchorDetailVersion(version);
                                    try {
                                        // Downloaded files are in the encrypted per-line form, so
                                        // they are parsed with decryption on.
                                        parseAnchorDetails(callback, new FileInputStream(file), true);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onDownloadFailed(Exception e) {
                                    Logger2.debug("onDownloadFailed = " + e.getMessage());
                                    Logger2.debug("onDownloadFailed = " + e.getMessage());
                                    try {
                                        // The bundled asset copy is plain JSON per line, hence
                                        // needDecrypted is false.
                                        parseAnchorDetails(callback, application.getAssets().open("anchors.data"), false);
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                                }

                                @Override
                                public void onDownloading(int progress) {
                                    Logger2.debug("progress = " + progress);
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads anchor details from a remote server.
     *
     * @param callback a callback to handle the download result
     */
    public void downloadAnchorDetails(AnchorCallback callback) {
        String name = CommonConfig.getAnchorsFilePath();
        Logger2.debug("开始请求 " + name);
        HashMap<String, String> params = new HashMap<>();
        // Asks the server for the full anchor list under request code 1178 with an empty parameter
        // object; the reply arrives on the listener, not on the return of this call.
        ApiClient.request(
                BaseApplication.getInstance(),
                "1178",
                GsonUtils.beanToJson(params),
                new ResponseListener() {
                    @Override
                    public void onSuccess(String json) {
                        String name = CommonConfig.getAnchorsFilePath();
                        AnchorDetails anchorDetails = GsonUtils.jsonToBean(json, AnchorDetails.class);
                        // The cache file is deleted before the loop because each anchor is then
                        // appended to it; without the delete, old and new entries would pile up.
                        FileUtil.delFile(name);
                        ArrayList<AnchorDetail> result = new ArrayList<>();
                        Gson gson = new Gson();
                        for (AnchorDetails.AnchorsBean anchorRemote : anchorDetails.getAnchors()) {
                            // Each server bean is turned into JSON and read back as AnchorDetail,
                            // so fields are mapped by their JSON names. The same JSON text is what
                            // gets encrypted to disk.
                            String item = gson.toJson(anchorRemote);
                            Logger2.debug(item);
                            AnchorDetail anchor = gson.fromJson(item, AnchorDetail.class);
                            result.add(anchor);
                            // One encrypted line per anchor, ended with a newline, matches the
                            // line-by-line read in parseAnchorDetails.
                            FileUtil.saveFile(name, Base64DES.encrypt(item, ENCRYPT_KEY) + "\n", true);
                        }

                        // The remote version is saved only after the whole file is written, so the
                        // next loadAnchorDetails reads the local file instead of requesting again.
                        CommonSetting.instance().setAnchorDetailVersion(RemoteConfigManager.getInstance().getAnchorDetailVersion());
                        callback.onSuccess3(result);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        Log.d(TAG, "Anchor details download error");
                        try {
                            // On a server error the bundled assets are parsed instead, and the
                            // local file and stored version stay as they were.
                            parseAnchorDetails(callback, application.getAssets().open("anchors.data"), false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the list of anchor types from a stream.
     *
     * @param inputStream the stream to read from
     * @param callback    a callback to handle the result of reading the anchor types
     * @return true if the stream held no anchor types and a reload was started, false otherwise
     */
    private boolean readTypesFromStream(InputStream inputStream, TypeCallback<AnchorTypes> callback) {
        if (inputStream != null) {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String line;
                // Each line replaces anchorTypes, so with several lines only the last one counts.
                while ((line = bufferedReader.readLine()) != null) {
                    anchorTypes = new Gson().fromJson(line, AnchorTypes.class);
                }

                inputStream.close();
                // An empty catalogue counts as bad data. The file is deleted and loadAnchorTypes
                // runs again with the same callback, and true tells the caller that a reload took
                // over.
                if (anchorTypes == null || anchorTypes.getItems() == null || anchorTypes.getItems().size() == 0) {
                    FileUtil.delFile(CommonConfig.getAnchorsTypesFilePath());
                    loadAnchorTypes(callback);
                    return true;
                }

                // On success the callback gets onSuccess2 followed by onFinished.
                if (callback != null) {
                    callback.onSuccess2(anchorTypes);
                    callback.onFinished();
                }
            } catch (Exception exception) {
                Log.e(TAG, "Read anchor file error: " + exception.getMessage());
                // The stream is closed here as well because the close inside the try is skipped
                // when reading throws first.
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                if (callback != null) {
                    callback.onFailed2();
                    callback.onFinished();
                }
            }
        }
        // Returns false both after a normal read and when the stream is null; a null stream
        // produces no callback at all.
        return false;
    }

    /**
     * Callback interface for handling anchor type data retrieval operations.
     *
     * @param <T> the type of data handled by the callback
     */
    public interface TypeCallback<T> {

        // 当成功回调时会被调用
        default void onSuccess2(T data) {
        }

        /**
         * Called when a type load step fails; a later fallback may still deliver onSuccess2 to the
         * same callback.
         */
        default void onFailed2() {
        }

        /**
         * Called after onSuccess2 or onFailed2 on the stream and server success paths, but
         * getAnchorTypes does not call it when it answers from memory.
         */
        default void onFinished() {
        }
    }

    /**
     * Loads the list of anchor types from the local file or the server.
     *
     * @param callback a callback to handle the result of loading the anchor types
     */
    private void loadAnchorTypes(TypeCallback<AnchorTypes> callback) {
        String typeFilePath = CommonConfig.getAnchorsTypesFilePath();
        File typeFile = new File(typeFilePath);

        // Type files are checked against the anchor detail version from remote config. A stored
        // type version equal to or above it means the local file may be reused; otherwise the file
        // is deleted and fetched again.
        if (CommonSetting.instance().getAnchorTypeDetailVersion() >= RemoteConfigManager.getInstance().getAnchorDetailVersion()) {
            try {
                if (typeFile.exists()) {
                    readTypesFromStream(new FileInputStream(typeFile), callback);
                } else {
                    fetchAnchorTypesRemote(typeFilePath, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailed2();
                }
                fetchAnchorTypesRemote(typeFilePath, callback);
            }
        } else {
            // A stale type file is removed before fetching, so a failed fetch cannot leave an
            // outdated copy behind.
            typeFile.delete();
            fetchAnchorTypesRemote(typeFilePath, callback);
        }
    }

    /**
     * Fetches anchor types from a remote server.
     *
     * @param filePathName the path to save the fetched data
     * @param callback     a callback to handle the result of fetching anchor types
     */
    private void fetchAnchorTypesRemote(String filePathName, TypeCallback<AnchorTypes> callback) {
        // Request code 1179 with an empty body returns the type catalogue as JSON.
        ApiClient.request(BaseApplication.getInstance(), "1179", "", new ResponseListener() {
            @Override
            public void onSuccess(String s) {
                Log.e("################", "1179 result==" + s);
                Gson gson = new Gson();
                anchorTypes = gson.fromJson(s, AnchorTypes.class);
                // The file is overwritten, not appended, because readTypesFromStream expects a
                // single catalogue line.
                FileUtil.saveFile(filePathName, JSON.toJSONString(anchorTypes), false);
                if (callback != null) {
                    callback.onSuccess2(anchorTypes);
                    callback.onFinished();
                }
                // The type version is stored after the callback runs, so a callback that reloads
                // types straight away still sees the old version.
                CommonSetting.instance().setAnchorTypeDetailVersion(RemoteConfigManager.getInstance().getAnchorDetailVersion());
            }

            @Override
            public void onFailed(String s) {
                // The callback hears onFailed2 first, and then may receive onSuccess2 and
                // onFinished from the asset copy read below.
                if (callback != null) {
                    callback.onFailed2();
                }
                try {
                    readTypesFromStream(application.getAssets().open("type.data"), callback);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the list of anchor details from the file system, assets, or a remote server.
     *
     * @param callback a callback to handle the result of loading the anchor details
     */
    public void loadAnchorDetails(AnchorCallback callback) {
        String name = CommonConfig.getAnchorsFilePath();
        File file = new File(name);
        // Same version rule as for types. A stored detail version at or above the remote one
        // reuses the local encrypted file; otherwise the file is deleted and downloaded again.
        if (CommonSetting.instance().getAnchorDetailVersion() >= RemoteConfigManager.getInstance().getAnchorDetailVersion()) {
            try {
                if (file.exists()) {
                    // The local file is the encrypted cache written by downloadAnchorDetails or
                    // loadAnchorsFromAssets, so it is parsed with decryption.
                    parseAnchorDetails(callback, new FileInputStream(file), true);
                } else {
                    downloadAnchorDetails(callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailed3();
                }

                // The flags are reset here as well as in the caller's onFailed3, so they are also
                // cleared when no callback is given.
                loaded = false;
                loading = false;
            }
        } else {
            file.delete();
            downloadAnchorDetails(callback);
        }
    }


    /**
     * Callback interface for handling anchor detail retrieval operations.
     */
    interface AnchorCallback {
        // 当成功回调时会被调用
        default void onSuccess3(List<AnchorDetail> details) {
        }

        default void onFailed3() {
        }
    }

    /**
     * Parses anchor details from a stream, with optional decryption.
     *
     * @param callback      a callback to handle the result of parsing the anchor details
     * @param attachment    the stream containing the anchor details data
     * @param needDecrypted whether the data needs to be decrypted
     */
    private void parseAnchorDetails(AnchorCallback callback, InputStream attachment, boolean needDecrypted) {
        ArrayList<AnchorDetail> result = new ArrayList<>();
        try {
            Logger2.info("time " +System.currentTimeMillis());
            if (attachment != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(attachment);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line is decrypted on its own, which works because writers end every
                    // encrypted record with a newline.
                    if (needDecrypted) {
                        line = Base64DES.decrypt(line, ENCRYPT_KEY);
                    }
                    AnchorDetail anchorDetail = new Gson().fromJson(line, AnchorDetail.class);
                    // Lines that Gson turns into null are skipped rather than added.
                    if (anchorDetail != null) {
                        result.add(anchorDetail);
                    }
                }

                attachment.close();
                Logger2.info("details.size() = " +result.size());
                // An empty result is not reported as success. The bundled assets are parsed
                // instead, without decryption, and the same callback gets that result.
                if(result.size()>0){
                    callback.onSuccess3(result);
                }else {
                    parseAnchorDetails(callback, application.getAssets().open("anchors.data"),false);
                }
            }

            Logger2.debug("time " +System.currentTimeMillis());
        } catch (Exception err) {
            Log.e(TAG, "Read anchor file error: " + err.getMessage());
            if (callback != null) {
                callback.onFailed3();
            }
            // Any failure while decrypting or parsing drops the whole batch; the callback gets
            // onFailed3 and no partial list is delivered.
            loaded = false;
            loading = false;
        } finally {
            // The finally block closes the stream again, since the close in the try is skipped
            // when an exception occurs first.
            if (attachment != null) {
                try {
                    attachment.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns two ints: the price, and the upper bound of the length band that price came from.
     * When the name matches no anchor, the result is the remote record price with a band of 1.
     */
    public int[] getPriceForAmount(String chapterName, int textLength) {
        int[] price = new int[]{RemoteConfigManager.getInstance().getRecordPrice(), 1};
        AnchorDetailWrapper anchor = findAnchorByName(chapterName);
        if (anchor == null) {
            return price;
        }
        // Band format is "limit,price" pairs joined by "|", with limits ascending. This literal is
        // used only when neither the anchor nor the first anchor in the list has a price string.
        String priceRange = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
        int maxChapter = 0;
        int recordPrice = 0;
        // The matched anchor's own price string wins; the first listed anchor's string is used
        // only when the matched anchor has no anchor object.
        if (anchor.getAnchorDetail().getAnchor() != null) {
            priceRange = anchor.getAnchorDetail().getAnchor().getPrice();
        } else if (anchorList.size() > 0) {
            AnchorDetailWrapper anchor1 = anchorList.get(0);
            if (anchor1.getAnchorDetail().getAnchor() != null) {
                priceRange = anchor1.getAnchorDetail().getAnchor().getPrice();
            }
        }
        // A band matches when textLength is above the previous limit and at most the current one.
        // With the literal, 45 fails "20,40" (45 > 20), then fits "50,80" (20 < 45 <= 50), so the
        // result is {80, 50}.
        String[] pointSection = priceRange.split("\\|");
        String section2 = "0";
        for (String s : pointSection) {
            String[] prices = s.split(",");
            String section = prices[0];
            // Limits are parsed with Integer.parseInt, so a malformed price string throws
            // NumberFormatException to the caller.
            if (textLength > Integer.parseInt(section2) && textLength <= Integer.parseInt(section)) {
                price[0] = Integer.parseInt(prices[1]);
                price[1] = Integer.parseInt(section);
                return price;
            } else if (Integer.parseInt(section) > maxChapter) {
                maxChapter = Integer.parseInt(section);
                recordPrice = Integer.parseInt(prices[1]);
            }
            section2 = section;
        }
        // Lengths beyond every limit take the highest band. With the literal, 30000 passes all
        // bands, maxChapter ends at 20000 with price 1040, and the result is {1040, 20000}. A
        // length of 0 matches no band and keeps the default pair.
        if (textLength > maxChapter) {
            price[0] = recordPrice;
            price[1] = maxChapter;
        }
        return price;
    }

    /**
     * The whole wrapper is stored as JSON in preferences, so getCurrentAnchor can restore it after
     * the process restarts.
     */
    public void setCurrentAnchor(AnchorDetailWrapper anchor) {
        currentAnchor = anchor;
        SPUtils.putCurrentAnchor(GsonUtils.beanToJson(anchor));
    }

    /**
     * 查找当前选中的主播
     * 如果当前没有选中的主播，则先查找默认主播，再返回主播列表中的第一个主播
     *
     * @return 当前选中的主播
     */
    public AnchorDetailWrapper getCurrentAnchor(){
        // The order of fallbacks is: the in-memory value, then the JSON saved by setCurrentAnchor,
        // then the anchor with a fixed id, then the first loaded anchor.
        if (currentAnchor == null) {
            currentAnchor = GsonUtils.jsonToBean(SPUtils.getCurrentAnchor(), AnchorDetailWrapper.class);
            Logger2.debug("currentAnchor111:" + GsonHolder.GSON.toJson(currentAnchor));
        }

        // A restored wrapper without its detail counts as missing, just like null.
        if (currentAnchor == null || currentAnchor.getAnchorDetail() == null) {
            currentAnchor = findAnchorById("hs_BV437_streaming");
            Logger2.debug("currentAnchor222:" + GsonHolder.GSON.toJson(currentAnchor));
        }
        if (currentAnchor == null || currentAnchor.getAnchorDetail() == null) {
            currentAnchor = findAnchorById("hs_BV437_streaming");
            Logger2.debug("currentAnchor333:" + GsonHolder.GSON.toJson(currentAnchor));
        }

        // Falling back to the first anchor needs a loaded, non-empty list. Before the first load
        // this method can therefore return null.
        if (getAnchors() != null && !getAnchors().isEmpty()) {
            if (currentAnchor == null || currentAnchor.getAnchorDetail() == null) {
                Logger2.debug("currentAnchor555:" + GsonUtils.beanToJson(getAnchors()));
                Logger2.debug("currentAnchor444:" + getAnchors().size());
                currentAnchor = getAnchors().get(0);
            }
        }

        return currentAnchor;
    }

    /**
     * Returns null when the list is not loaded yet or no id matches exactly.
     */
    public AnchorDetailWrapper findAnchorById(String anchorId) {
        if (anchorList != null) {
            for (AnchorDetailWrapper anchor : anchorList) {
                // An id starting with "yzs" is rewritten before matching, and replace changes
                // every "yzs" in it, so "yzs_a" is looked up as "xzs_a". After the first rewrite
                // the id no longer starts with "yzs".
                if(anchorId.startsWith("yzs")){
                    anchorId=anchorId.replace("yzs","xzs");
                }
                if (anchor.getAnchorDetail().getAnchor().getId().equals(anchorId)) {
                    return anchor;
                }
            }
        }
        return null;
    }


    /**
     * Matches the anchor's display name exactly and case-sensitively; the first match wins and
     * null means none.
     */
    public AnchorDetailWrapper findAnchorByName(String chapterName) {
        if (anchorList != null) {
            for (AnchorDetailWrapper anchor : anchorList) {
                if (anchor.getAnchorDetail().getAnchor().getName().equals(chapterName)) {
                    return anchor;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live shared list, not a copy, and null until a load has succeeded.
     */
    public List<AnchorDetailWrapper> getAnchors() {
        if (anchorList != null) {
            return anchorList;
        }

        return null;
    }


    /**
     * Returns 0 both for the first anchor and when the id is missing or the list is not loaded, so
     * callers cannot tell those cases apart.
     */
    public int indexOfAnchorId(String id ){
        if(anchorList!=null){
            for(int i=0;i<anchorList.size();i++){
                if(anchorList.get(i).getAnchorDetail().getAnchor().getId().equals(id)){
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * The type field holds comma-separated codes and each one is compared exactly, so an anchor
     * typed "2,5" matches "5" but not "2,5" or "25". The break keeps an anchor from being added
     * twice.
     */
    public List<AnchorDetailWrapper> filterAnchorsByType(String type) {
        List<AnchorDetailWrapper> result = new ArrayList<>();
        // When nothing is loaded yet, this starts refreshAnchors on the calling thread and returns
        // an empty list at once.
        if (anchorList == null) {
            refreshAnchors();
        } else if ("-1".equals(type)) {
            return anchorList;
        } else {
            for (AnchorDetailWrapper anchor : anchorList) {
                String[] typeArray = anchor.getAnchorDetail().getAnchor().getType().split(",");
                for (String t : typeArray) {
                    if (t.equals(type)) {
                        result.add(anchor);
                        break;
                    }
                }
            }
        }
        return result;
    }


    /**
     * An empty result when no anchors are loaded deletes the local cache and reloads synchronously
     * from the assets before filtering again. If anchors are loaded but none has the type, the
     * second filter just returns empty again.
     */
    public List<AnchorDetailWrapper> getAnchorsByTypeOrReload(String type) {
        List<AnchorDetailWrapper> anchorDetails = filterAnchorsByType(type);
        if (anchorDetails.size() == 0) {
            if (anchorList == null || anchorList.isEmpty()) {
                File file = new File(CommonConfig.getAnchorsFilePath());
                file.delete();
                loadAnchorsFromAssets();
            }
            anchorDetails = filterAnchorsByType(type);
        }
        return anchorDetails;
    }

    /**
     * 从assets读取主播列表，并加密写入本地文件
     */
    public void loadAnchorsFromAssets() {
        ArrayList<AnchorDetail> result = new ArrayList<>();
        try {
            // The asset copy is plain JSON per line; it is read in full before anything is
            // written.
            AssetManager.AssetInputStream assetInputStream = ((AssetManager.AssetInputStream) application.getAssets().open("anchors.data"));
            if (assetInputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(assetInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    AnchorDetail anchorDetail = new Gson().fromJson(line, AnchorDetail.class);
                    if (anchorDetail != null) {
                        result.add(anchorDetail);
                    }
                }

                assetInputStream.close();
                List<AnchorDetailWrapper> list = new ArrayList<>();
                for (AnchorDetail detail : result) {
                    if (detail.getAnchor().getId().equals("al_sijia")) {
                        sijiaValid = "1".equals(detail.getAnchor().getVaild());
                    }
                    // Every entry, valid or not, is appended to the local cache in encrypted form.
                    // The file is deleted just before this call by getAnchorsByTypeOrReload, so
                    // appending starts from empty on that path.
                    FileUtil.saveFile(CommonConfig.getAnchorsFilePath(), Base64DES.encrypt(new Gson().toJson(detail), ENCRYPT_KEY) + "\n", true);

                    // The same valid-flag filter as refreshAnchors is applied, so both load paths
                    // produce lists of the same shape.
                    if ("1".equals(detail.getAnchor().getVaild())) {
                        AnchorDetailWrapper wrapper = new AnchorDetailWrapper(detail);
                        list.add(wrapper);
                    }
                }
                // Unlike refreshAnchors, this path does not touch loaded or loading.
                anchorList = list;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 根据模糊名查找主播
     */
    public List<AnchorDetailWrapper> searchAnchorsByName(String name) {
        String replaceString=name;
        if(!StringUtil.isEmpty(name)){
            // Only backslashes are removed. Other regex metacharacters stay active, and a
            // pattern that does not compile is matched as literal text. find()
            // matches anywhere in the name.
            replaceString= name.replaceAll("\\\\","");
        }
        List<AnchorDetailWrapper> anchorDetails = new ArrayList<>();
        // The shared field is copied into a local once, so a refresh that swaps the list
        // mid-search cannot mix two lists.
        List<AnchorDetailWrapper> list = anchorList;
        if (list == null) {
            return anchorDetails;
        }
        Pattern pattern;
        try {
            pattern = Pattern.compile(replaceString);
        } catch (PatternSyntaxException e) {
            pattern = Pattern.compile(Pattern.quote(replaceString));
        }

        for (int index = 0; index < list.size(); index++) {
            Matcher matcher = pattern.matcher(list.get(index).getAnchorDetail().getAnchor().getName());
            if (matcher.find()) {
                anchorDetails.add(list.get(index));
            }
        }
        return anchorDetails;
    }

    /**
     * Rewrites a "yzs" id the same way as findAnchorById. With no match, it stores a fallback
     * voice id in CommonSetting as a side effect before returning that anchor's name.
     */
    public String getAnchorNameById(String id) {
        if (anchorList != null && anchorList.size() > 0) {
            for (AnchorDetailWrapper q : anchorList) {

                if (id.startsWith("yzs")) {
                    id = id.replace("yzs", "xzs");
                }

                if (q.getAnchorDetail().getAnchor().getId().equals(id)) {
                    return q.getAnchorDetail().getAnchor().getName();
                }
            }
        }
        // When sijiaValid is true the fixed fallback id is stored and its fixed display name
        // returned; otherwise the first loaded anchor is used.
        if (sijiaValid) {
            CommonSetting.instance().setVoicePersonId("al_sijia");
            return "思佳";
        } else {
            CommonSetting.instance().setVoicePersonId(anchorList.get(0).getAnchorDetail().getAnchor().getId());
            return anchorList.get(0).getAnchorDetail().getAnchor().getName();
        }
    }

    /**
     * A stored speed of 0 cannot be cached, because 0 means not read yet, so each call then reads
     * preferences again.
     */
    public int getAnchorSpeed() {
        if (speed == 0) {
            speed = SPUtils.getAnchorSpeed();
        }
        return speed;
    }

    public void setAnchorSpeed(int newSpeed) {
        speed = newSpeed;
        SPUtils.putAnchorSpeed(newSpeed);
    }

    public int getAnchorVolume() {
        // Defaults to 50 when no volume has been stored under this key.
        return (int) SPUtils.get("anchor_volume", 50);
    }

    public void setAnchorVolume(int volume) {
        SPUtils.put("anchor_volume", volume);
    }

    /**
     * ready is only changed through setReady; loading anchors does not set it.
     */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean value) {
        ready = value;
    }

    /**
     * With a non-empty cached catalogue, the callback gets only onSuccess2, without onFinished.
     * Otherwise it is handed to loadAnchorTypes and answered from the file, server or assets path.
     */
    public void getAnchorTypes(TypeCallback<AnchorTypes> callback) {
        if (anchorTypes == null || anchorTypes.getItems() == null || anchorTypes.getItems().isEmpty()) {
            loadAnchorTypes(callback);
        } else {
            callback.onSuccess2(anchorTypes);
        }
    }

    /**
     * Builds a catalogue with a single entry whose type is "-1", the value filterAnchorsByType
     * treats as all anchors. A new object is parsed on each call and the anchorTypes field is left
     * unchanged.
     */
    public AnchorTypes defaultAnchorTypes() {
        String defaultData = "{\n" +
                "  \"status\": \"0\",\n" +
                "  \"descinfo\": \"success\",\n" +
                "  \"items\": [\n" +
                "    {\n" +
                "      \"id\": \"9999\",\n" +
                "      \"name\": \"全部\",\n" +
                "      \"type\": \"-1\",\n" +
                "      \"tag\": null\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        Gson gson = new Gson();
        return gson.fromJson(defaultData, AnchorTypes.class);
    }
}
