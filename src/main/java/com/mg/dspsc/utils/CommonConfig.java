/*
 * Builds file-system paths for the app's data by joining one of two roots with fixed folder and
 * file names. One root, mRootPath, starts as the aispe folder on external storage and can be moved
 * to a second storage by initRootPath(true). The other, mRootPath2, is the app's internal files
 * directory, fixed when the class loads. Most getters only join strings, while some also create
 * the folder if it is absent, so callers of the others must make sure the folder exists. Getters
 * on mRootPath return the new location only after the switch has run.
 */
package com.mg.dspsc.utils;

import android.os.Environment;
import android.util.Log;

import com.mg.dspsc.BaseApplication;

import java.io.File;
import java.util.UUID;

/**
 * 各类存储路径与常量配置
 */
public class CommonConfig {
    public static final String TOOLS_LEFT_PAGE_DATA_KEY = "TOOLS_LEFT_PAGE_DATA_KEY";
    public static final String TOOLS_RIGHT_PAGE_DATA_KEY = "TOOLS_RIGHT_PAGE_DATA_KEY";
    public static final String TOOLS_LEFT_PAGE_DATA_VERSION = "TOOLS_LEFT_PAGE_DATA_VERSION3";
    public static final String TOOLS_RIGHT_PAGE_DATA_VERSION = "TOOLS_RIGHT_PAGE_DATA_VERSION3";

    public static final String DIR_ROOT = "aispe";
    public static final String IMAGE = "image";
    public static final String MATERIAL_PATH = "material_path";
    //视频
    public static final String VIDEO = "video";
    public static final String DIR_CACHE_TEMP = "cache_temp";
    //语音合成
    public static final String TTS = "tts";
    public static final String DIR_CACHE = "cache";
    //背景视频
    public static final String BACKGROUND_VIDEO = "background_video";
    private static final String DIR_APK_DOWNLOD = "download";
    /**
     * Platform separator character. Folder getters end their result with it, so callers can append
     * a file name directly.
     */
    public static final char DIR_SP = File.separatorChar;
    /**
     * These folder names are public and not final. Any reassignment changes every path built from
     * them afterwards.
     */
    public static String DIR_SMAPLE = "samples"; // 存放素材的文件夹
    public static String DIR_IMG = "img"; // 存放各种图片的文件夹
    public static String DIR_VOICEDATA = "voicedata"; // 语音数据
    public static String DIR_FILES_RECORD = "record"; // 录音文件夹
    public static String DIR_AUDIO_MIX = "audio_mix"; //合成音频的保存目录
    public static String DIR_CONF = "conf"; // 存放各种配置文件;
    public static String DIR_LOG = "log"; // 存放日志文件夹;
    public static String DIR_MUSIC = "music"; // 存放音乐的文件夹
    public static String DIR_TMP = "tmp";      // 存放临时文件夹
    public static String DIR_TMP3 = "tmp3";
    public static String DIR_WORKS = "works"; // 存放作品的文件夹;
    public static String DIR_SIGN = "sign";
    public static final String KEY = "KEY";
    public static final String TITLE = "TITLE";
    public static final String TEXT = "TEXT";
    public static final String recordName = "星野";
    public static final String toolName = "AI短视频生成";
    /**
     * Evaluated once, when the class loads, from SDCardHelper. It only provides the starting value
     * of mRootPath.
     */
    private static final String SDCARD_ROOT_PATH = SDCardHelper.getExternalStorageDirectory() + DIR_SP + DIR_ROOT;
    /**
     * Mutable root for the external-storage paths. Within this class, only initRootPath(true)
     * reassigns it.
     */
    private static String mRootPath = SDCARD_ROOT_PATH;

    /**
     * Class initialization calls BaseApplication.getInstance().getFilesDir(), so this class must
     * not be loaded before that instance exists. Unlike mRootPath, this root never changes.
     */
    private static final String mRootPath2 = BaseApplication.getInstance().getFilesDir().getAbsolutePath();

    /**
     * Lives under the switchable root. No folder is created here.
     */
    public static String getApkDownloadFloderPath() {
        return mRootPath + DIR_SP + DIR_APK_DOWNLOD + DIR_SP;
    }

    /**
     * 获取根路径
     * @return String
     */
    public static String getRootPath() {
        return mRootPath;
    }

    /**
     * 创建根目录
     */
    public static void initRootPath() {
        // mkdirs creates the whole chain of folders. A failure is only logged, and later getters
        // still return paths under the missing root.
        File file = new File(mRootPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d("CommonConfig", "initRootPath fail！");
            }
        }
    }

    /**
     * Creates the default root first, even when switching, and then probes for a second storage.
     * When use_ex_sd_card is true, mRootPath is replaced, and every later getter built on it
     * follows the new root. The default folder is left in place.
     */
    public static void initRootPath(boolean use_ex_sd_card) {
        File rootFile = new File(mRootPath);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        // Any exception from detection is logged and swallowed, so the switch below still runs
        // with whatever getSecondStorageDirectory returns.
        try {
            SDCardHelper.detectSecondStorage(BaseApplication.appContext);
        } catch (Exception e) {
            Log.d("", "iflytts_detectSecondStorage Exception ***");
        }
        if (use_ex_sd_card) {
            mRootPath = SDCardHelper.getSecondStorageDirectory() + DIR_SP + DIR_ROOT;
            File rootFile2 = new File(mRootPath);
            if (!rootFile2.exists()) {
                rootFile2.mkdirs();
            }
        }
    }

    /**
     * 存放各种配置文件根目录
     *
     * @return string
     */
    public static String getConfPath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP;
    }

    /**
     * Same conf folder name as getConfPath, but under the internal files root, so it is a
     * different directory.
     */
    public static String getConfPath2() {
        return mRootPath2 + DIR_SP + DIR_CONF + DIR_SP;
    }

    /**
     * 获取临时文件保存路径，例如：/aispe/tmp/
     *
     * @return string
     */
    public static String getTmpPath() {
        // Example: with mRootPath at R/aispe and separator '/', this yields R/aispe/tmp/ and
        // creates that folder through FileUtil if it is missing.
        String path = mRootPath + DIR_SP + DIR_TMP + DIR_SP;
        if (!FileUtil.isExist(path)) {
            FileUtil.createDir(path);
        }
        return path;
    }

    /**
     * 临时文件的目录（不创建目录）
     * @return string
     */
    public static String getTmpPath2() {
        // Unlike getTmpPath, this uses the internal root and never creates the folder. Callers
        // must create it before writing.
        String path = mRootPath2 + DIR_SP + DIR_TMP + DIR_SP;
        return path;
    }

    /**
     * Internal tmp3 folder, created on demand through FileUtil.
     */
    public static String getTmpPath3() {
        String path = mRootPath2 + DIR_SP + DIR_TMP3 + DIR_SP;
        if (!FileUtil.isExist(path)) {
            FileUtil.createDir(path);
        }
        return path;
    }

    /**
     * 获取示例配置文件路径，例如：/aispe/conf/home_sample.xml
     * @return string
     */
    public static String getSampleFilePath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + "home_sample.xml";
    }

    /**
     * 获取素材文件夹
     * @return string
     */
    public static String getSamplesPath() {
        return mRootPath + DIR_SP + DIR_SMAPLE + DIR_SP;
    }

    public static String getLogPath() {
        return mRootPath2 + DIR_SP + DIR_LOG + DIR_SP;
    }

    /**
     * Creates only the img folder. The returned RoleLeft.png file itself may not exist yet.
     */
    public static String getRoleLeftImagePath() {
        String path = mRootPath2 + DIR_SP + DIR_IMG + DIR_SP;

        if (!FileUtil.isExist(path)) {
            FileUtil.createDir(path);
        }
        path += "RoleLeft.png";
        return path;
    }

    public static String getRoleRightImagePath() {
        String path = mRootPath2 + DIR_SP + DIR_IMG + DIR_SP;
        if (!FileUtil.isExist(path)) {
            FileUtil.createDir(path);
        }
        path += "RoleRight.png";
        return path;
    }

    public static String getChatTweetImagePath() {
        String path = mRootPath2 + DIR_SP + DIR_IMG + DIR_SP;
        if (!FileUtil.isExist(path)) {
            FileUtil.createDir(path);
        }
        path += "chatTweet.png";
        return path;
    }

    public static String getChatTweetImageBgPath() {
        String path = mRootPath2 + DIR_SP + DIR_IMG + DIR_SP;
        if (!FileUtil.isExist(path)) {
            FileUtil.createDir(path);
        }
        path += "chatTweetBg.png";
        return path;
    }

    /**
     * Same pattern as the role image getters: the internal img folder is ensured, then
     * MakeMoney.png is appended.
     */
    public static String getMakeMoneyPath() {
        String path = mRootPath2 + DIR_SP + DIR_IMG + DIR_SP;
        if (!FileUtil.isExist(path)) {
            FileUtil.createDir(path);
        }
        path += "MakeMoney.png";
        return path;
    }

    /**
     * Uses the external root, unlike the neighbouring image getters, and creates no folder.
     */
    public static String getQRPath() {
        return mRootPath + DIR_SP + DIR_IMG + DIR_SP + "qrcode.jpg";
    }

    public static String getCropPath() {
        return mRootPath2 + DIR_SP + DIR_IMG + DIR_SP + "crop.jpg";
    }

    /**
     * Ends with a literal '/' rather than DIR_SP and names a hidden folder inside sign. The folder
     * is not created here.
     */
    public static String getDelayPath() {
        return mRootPath + DIR_SP + DIR_SIGN + DIR_SP + ".delay2/";
    }

    public static String getTmpPathAIDraw() {
        return mRootPath + DIR_SP + DIR_TMP + DIR_SP + "aiDraw.png";
    }

    public static String getImagePath() {
        return mRootPath2 + DIR_SP + DIR_IMG + DIR_SP;
    }

    /**
     * 录音文件夹，不存在则创建
     * @return string
     */
    public static String getFilesRecordPath() {
        // Calls File.mkdirs directly and ignores its result, so the path is returned even if
        // creation failed.
        String path = mRootPath2 + DIR_SP + DIR_FILES_RECORD + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 合成音频文件夹，不存在则创建
     * @return string
     */
    public static String getFilesAudioMixPath() {
        String path = mRootPath2 + DIR_SP + DIR_AUDIO_MIX + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 临时文件路径，例如：files/cache_temp/
     * @return string
     */
    public static String getCacheTempPath() {
        String path = mRootPath2 + DIR_SP + DIR_CACHE_TEMP + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 临时文件路径下的image文件夹
     * @return string
     */
    public static String getCacheTempImagePath() {
        String path = mRootPath2 + DIR_SP + DIR_CACHE_TEMP + DIR_SP + IMAGE + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Creating this nested path also creates the cache_temp and image folders above it, because
     * mkdirs builds every missing parent.
     */
    public static String getCacheTempImageBackgroundVideoPath() {
        String path = mRootPath2 + DIR_SP + DIR_CACHE_TEMP + DIR_SP + IMAGE + DIR_SP + BACKGROUND_VIDEO + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getCacheTempImageBackgroundVideoFilePath() {
        // Going through the folder getter ensures the folder exists. The mp4 file itself is not
        // created.
        String path = getCacheTempImageBackgroundVideoPath();
        return path + "VideoBackdropAdd.mp4";
    }

    public static String getCacheTempImageBackgroundVideoCutFilePath() {
        String path = getCacheTempImageBackgroundVideoPath();
        return path + "VideoBackdropCut.mp4";
    }

    /**
     * 临时文件路径下的tts文件夹
     * @return string
     */
    public static String getCacheTempTtsPath() {
        String path = mRootPath2 + DIR_SP + DIR_CACHE_TEMP + DIR_SP + TTS + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getCacheTempVideoPath() {
        String path = mRootPath2 + DIR_SP + DIR_CACHE_TEMP + DIR_SP + VIDEO + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 下载的素材文件夹，不存在则创建，例如：files/material_path/
     */
    public static String getMaterialPath() {
        String path = mRootPath2 + DIR_SP + MATERIAL_PATH + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getCachePath() {
        String path = mRootPath2 + DIR_SP + DIR_CACHE + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getFontPath() {
        String path = mRootPath2 + DIR_SP + "font" + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 随机生成的32位唯一标识符（去掉横线的UUID）
     * @return string
     */
    public static String getFormatRandomUUID() {
        // A UUID string has 36 characters, four of them hyphens. Removing the hyphens leaves 32
        // hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 随机的设备ID文件，例如：/storage/emulated/0/.random_deviceid.txt
     * @return string
     */
    public static String getDevicePath() {
        // Built from the storage directory itself rather than from mRootPath, so
        // initRootPath(true) does not move it.
        String path = SDCardHelper.getExternalStorageDirectory() + DIR_SP + ".random_deviceid.txt";
        return path;
    }

    /**
     * 配置文件路径，例如：/aispe/conf/.char.data
     * @return string
     */
    public static String getCharFilePath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + ".char.data";
    }

    /**
     * Distinct from getCharFilePath: .charge.data versus .char.data in the same conf folder.
     */
    public static String getChargeFilePath() {

        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + ".charge.data";
    }

    /**
     * 输出文件路径，例如：/storage/emulated/0/DCIM/AI短视频生成/
     * @return string
     */
    public static String getWorksPath() {
        // Uses Environment directly rather than mRootPath, so it ignores the root switch. The
        // folder is created when FileUtil reports it absent.
        String path = Environment.getExternalStorageDirectory() + "/DCIM/AI短视频生成" + DIR_SP;
        if (!FileUtil.isExist(path)) {
            File file = new File(path);
            file.mkdirs();
        }
        return path;
    }

    public static String getExportMp3Path() {
        // Neither export path is created here, and both lie outside both roots.
        String path = Environment.getExternalStorageDirectory() + "/0_星野" + "/aispe/";
        return path;
    }

    public static String getExportToolsPath() {
        String path = Environment.getExternalStorageDirectory() + "/PeiyinTools/AI短视频生成/";
        return path;
    }

    /**
     * 缓存路径，例如：files/works/
     * @return string
     */
    public static String getWorksCachePath() {
        // Not created here. getVideoSecondCreationPath builds on this path and creates its own
        // subfolder.
        return mRootPath2 + DIR_SP + DIR_WORKS + DIR_SP;
    }

    /**
     * 二创路径
     * @return string
     */
    public static String getVideoSecondCreationPath() {
        String path = getWorksCachePath() + "videoSecondCreation" + DIR_SP;
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates the works folder if it is missing. A failure is only logged, and
            // the path is still returned.
            if (!file.mkdirs()) {
                Log.d("CommonConfig", "initRootPath fail！");
            }
        }
        return path;
    }

    /**
     * 语音数据存储路径，例如：/aispe/voicedata/
     * @return string
     */
    public static String getVoiceDataPath() {
        return mRootPath + DIR_SP + DIR_VOICEDATA + DIR_SP;
    }

    /**
     * sign目录，例如：/aispe/sign/
     * @return string
     */
    public static String getSignPath() {
        return mRootPath + DIR_SP + DIR_SIGN + DIR_SP;
    }

    /**
     * Inherits the switchable root through getSignPath. The file is not created.
     */
    public static String getCouponFilePath() {
        return getSignPath() + ".coupon.data";
    }

    /**
     * 分类配置信息存储文件，例如：/aispe/conf/.cate.data
     * @return string
     */
    public static String getCateFilePath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + ".cate.data";
    }

    public static String getConsumeCacheFilePath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + ".consume_cache.data";
    }

    /**
     * 合并的音频存储文件，例如：/aispe/music/.mix.mp3
     * @return string
     */
    public static String getMixFile() {
        return mRootPath + DIR_SP + DIR_MUSIC + DIR_SP + ".mix.mp3";
    }

    public static String getMp3TmpPath() {
        return mRootPath + DIR_SP + DIR_MUSIC + DIR_SP + "tmp.mp3";
    }

    /**
     * 音频文件的存储路径，例如：/aispe/music/
     * @return string
     */
    public static String getMusicPath() {
        return mRootPath + DIR_SP + DIR_MUSIC + DIR_SP;
    }

    public static String getTextSamplesFilePath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + "text_samples.data";
    }

    public static String getTextSamplesTypesFilePath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + "text_samples_type.data";
    }

    public static String getRecordSamplesFilePath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + "record_samples.data";
    }

    public static String getRecordSamplesTypesFilePath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + "record_samples_type.data";
    }

    /**
     * 主播配置文件路径，例如：files/conf/anchors.data
     * @return string
     */
    public static String getAnchorsFilePath() {
        // The anchor files use the internal root, while the real-anchor files below use the
        // switchable root, so the two sets live in different conf folders.
        return mRootPath2 + DIR_SP + DIR_CONF + DIR_SP + "anchors.data";
    }

    /**
     * 主播类型配置文件路径，例如：files/conf/type.data
     * @return string
     */
    public static String getAnchorsTypesFilePath() {
        return mRootPath2 + DIR_SP + DIR_CONF + DIR_SP + "type.data";
    }

    public static String getRealAnchorsPath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + "real_anchors.data";
    }

    public static String getRealAnchorsTypesPath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + "real_type.data";
    }

    public static String getRealSamplesPath() {
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + "real_anchor_samples.data";
    }

    /**
     * banner配置文件路径，例如：/aispe/conf/banner.data
     * @return string
     */
    public static String getBannerPath() {
        // Only builds the path under the switchable root's conf folder. Nothing is created on
        // disk.
        return mRootPath + DIR_SP + DIR_CONF + DIR_SP + "banner.data";
    }

}
