package com.mg.dspsc.network.bean;

import java.io.Serializable;

/**
 * Describes one input field. Unset values default to 0, false or null.
 */
public class CreaterInfo implements Serializable {
    public String title;
    public String[] infos;
    public int index; //滚轮选择的选中位置

    public int inputHeight;
    public int type; //0默认为单行文本框，1为多行文本款
    public boolean isShowStar;
    public String hintStr;

    public int promptIndex; //提示的第几条
    public boolean isNumber;//默认 不是 false
    public boolean isLimitNumber;//默认 不是 false
    public int limit;

    public String key;  //视频中替换的关键字
}
