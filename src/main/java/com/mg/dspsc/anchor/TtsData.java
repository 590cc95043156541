/*
 * Serializable record of one synthesized work: its text and metadata, the names of its
 * synthesized, mixed and lyric files, remote URLs, purchase and payment state, and the fields for
 * a local tool task. Helper methods build export and works paths from CommonConfig plus a stored
 * name, and turn the duration, held in milliseconds, into display text.
 */
package com.mg.dspsc.anchor;

import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.utils.CommonConfig;

import java.io.Serializable;

/**
 * TTS合成数据对象
 */

public class TtsData implements Serializable {

    /**
     * A fixed id keeps earlier serialized instances readable as long as this value is unchanged.
     */
    private static final long serialVersionUID = 3178760972923313283L;

    public int id;

    /**
     * 数据类型，合成时为 1
     */
    public int type = 0;

    /**
     * 数据内容
     */
    public String text;

    /**
     * 数据内容长度
     */
    public int textLength;
    /**
     * 标题
     */
    public String title;
    /**
     * 描述
     */
    public String desc;

    /**
     * 合成声音文件
     */
    public String rawPcmFileName;
    /**
     * 合并后文件
     */
    public String mixPcmFileName;

    public String lrcFileName;
    /*
    *语音名称
    * */
    public String voiceName;
    /**
     * 背景音乐名称
     */
    public String bgMusicName;
    /*
    *时间标识
    * */
    public String time;
    /*
    *文件时间标识
    * */
    public String fileTime;
    /**
     * 音频时长（ms）
     */
    public double duration;

    /**
     * Oss 上的地址
     */
    public String ossMp3Url;
    public String ossLrcUrl;

    /**
     * 分享地址
     */
    public String shareUrl;
    public boolean mp3Purchased = false;
    public boolean lrcPurchased = false;
    public boolean isVip = false;

    /*
    * 作品文件名
    * */
    public String mp3WorksName;
    /**
     * mp3 导出路径
     */
    public String getMp3ExportPath(){
        return String.format("%s%s", CommonConfig.getExportMp3Path(),mp3WorksName);
    }

    /**
     * Works directory plus mp3WorksName; a null name gives a path ending in "null".
     */
    public String getMp3WorksPath() {
        return String.format("%s%s", CommonConfig.getWorksPath(),mp3WorksName);
    }

    /**
     * Rounds the millisecond duration to the nearest whole number, so 1500.5 becomes 1501.
     */
    public Long getDuration() {
        return Math.round(duration);
    }

    /**
     * A non-empty title names the file; otherwise the time stamp does, and a null time gives
     * "null.lrc".
     */
    public String getLrcFileName(){
        String name =String.format("%s.lrc",time);
        if (title!=null&&!title.isEmpty())
            name = String.format("%s.lrc",title);
        return name;
    }

    /**
     * Same directory as getMp3WorksPath, with the name chosen by getLrcFileName.
     */
    public String getLrcWorksPath(){
        return String.format("%s%s", CommonConfig.getWorksPath(),getLrcFileName());
    }

    /**格式化时长*/
    public String formatDuration() {
        // Milliseconds are truncated to whole seconds. Example: 3725000 ms gives 3725 s, which is
        // 62 min 5 s, then 1 h 2 min, so "1时2分 5秒". Anything under 1000 ms returns an empty
        // string, and 120000 ms gives "2分 0秒".
        long time = (long) duration;
        long sec = time / 1000;
        long minute = 0;
        if (sec >= 60) {
            minute = sec / 60;
            sec = sec % 60;
        }
        long hour = 0;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        String dur = "";
        if (hour == 0 && minute == 0 && sec != 0) {
            dur = sec + "秒";
        }
        if (hour == 0 && minute != 0) {
            dur = minute + "分 " + sec + "秒";
        }
        if (hour != 0) {
            dur = hour + "时" + minute + "分 " + sec + "秒";
        }
        return dur;
    }

    public String getDurationText() {
        // Example: 3725000 ms gives 3725 s, so sec 5, min 62, hour 1 and min 2; "01", "02" and
        // "05" fill the du_format resource. Under one second returns "00:00:00" directly.
        int owidth = (int) (duration / 1000.0);
        if (owidth <= 0) {
            return "00:00:00";
        } else {
            int sec = owidth % 60;
            int min = owidth / 60;
            int hour = min / 60;
            min = min - hour * 60;
            String secstr = sec < 10 ? "0" + sec : String.valueOf(sec);
            String minstr = min < 10 ? "0" + min : String.valueOf(min);
            String hourstr = hour < 10 ? "0" + hour : String.valueOf(hour);
            String str = String.format(BaseApplication.getInstance().getString(R.string.du_format), hourstr, minstr, secstr);
            return str;
        }
    }

    /**
     * 是否进行过支付
     */
    public boolean isCash;
    /**
     * 零钱支付数额
     */
    public int coins;
    /**
     * 支付数额
     */
    public int payCoins;

    /**
     * 支付凭证
     */
    public String orderId;

    /**
     * A local tool task (e.g. the MD5 change) handed to the save dialog: the finished file at
     * outputPath, saved as saveName (format, tag, taskType describe it).
     */
    public boolean localTask;
    public boolean autoSave;
    public String taskType;
    public String outputPath;
    public String fileName;
    public String description;
    public String saveName;
    public String format;
    public String tag;

    @Override
    public String toString() {
        // Covers the work and payment fields, including the full text; the local-task fields are
        // not included.
        return "TTSData{" +
                "ID=" + id +
                ", type=" + type +
                ", text='" + text + '\'' +
                ", textLength=" + textLength +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", rawPcmFileName='" + rawPcmFileName + '\'' +
                ", mixPcmFileName='" + mixPcmFileName + '\'' +
                ", lrcFileName='" + lrcFileName + '\'' +
                ", voiceName='" + voiceName + '\'' +
                ", bgMusicName='" + bgMusicName + '\'' +
                ", time='" + time + '\'' +
                ", filetime='" + fileTime + '\'' +
                ", duration=" + duration +
                ", ossMp3Url='" + ossMp3Url + '\'' +
                ", ossLrcUrl='" + ossLrcUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", mp3Purchased=" + mp3Purchased +
                ", lrcPurchased=" + lrcPurchased +
                ", isVip=" + isVip +
                ", mp3worksName='" + mp3WorksName + '\'' +
                ", coins=" + coins +
                ", payCoins=" + payCoins +
                ", isCash=" + isCash +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
