/*
 * Wraps a server-supplied AnchorDetail with an int status and answers questions about its anchor
 * by reading the nested anchor fields. The static toLanguageName maps language codes to display
 * names. Equality and hashing use only the wrapped detail. clone gives the copy the result of
 * AnchorDetail's own clone.
 */
package com.mg.dspsc.anchor;

import logger.util.log.Logger2;

import com.mg.dspsc.network.bean.AnchorDetail;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class AnchorDetailWrapper implements Cloneable {
    private static final String TAG = AnchorDetailWrapper.class.getSimpleName();

    private static final String GENDER_MALE = "1";

    public static final String CODE_ZH = "ZH"; //普通话
    public static final String LANG_NAME_ZH = "普通话";

    public static final String CODE_ZH_EN = "ZH_EN";
    public static final String LANG_NAME_ZH_EN = "中英双语";

    public static final String CODE_EN = "EN";

    public static final String LANG_NAME_EN = "英语";

    public static final String CODE_ZH_XG = "ZH_XG"; //粤语
    public static final String LANG_NAME_ZH_XG = "粤语";

    public static final String CODE_JP = "JP";
    public static final String LANG_NAME_JP = "日语";

    public static final String YZS_PREFIX = "yzs_";
    public static final String BD_PREFIX = "bd_";
    public static final String TX_PREFIX = "tx_";
    public static final String ALS_PREFIX = "als_";
    public static final String AL_PREFIX = "al_";
    public static final String XZS_PREFIX = "xzs_";
    public static final String SBC_PREFIX = "sbc_";
    public static final String SOFT_PREFIX = "soft_";

    private AnchorDetail anchorDetail;

    public void setAnchorDetail(AnchorDetail anchorDetail) {
        this.anchorDetail = anchorDetail;
    }

    /**
     * Caller-defined status carried alongside the detail; it takes no part in equals or hashCode.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public boolean hasTypeNine() {
        boolean b = false;
        try {
            //不能使用包含关系，例如：17 会被包含
            List<String> typeList = Arrays.asList(anchorDetail.getAnchor().getType().split(","));
            return typeList.contains("9");

        } catch (Exception e) {
            Logger2.log("type is null");
        }
        return b;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AnchorDetailWrapper(AnchorDetail anchorDetail) {
        this.anchorDetail = anchorDetail;
    }

    public AnchorDetailWrapper(AnchorDetail anchorDetail, int status) {
        this.anchorDetail = anchorDetail;
        this.status = status;
    }

    public AnchorDetail getAnchorDetail() {
        return anchorDetail;
    }

    /**
     * The wrapped detail under the other names the screens call it by.
     */
    public AnchorDetail getAnchorInfo() {
        return anchorDetail;
    }

    public AnchorDetail getInfo() {
        return anchorDetail;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        AnchorDetailWrapper idcard = null;
        try {
            idcard = (AnchorDetailWrapper) super.clone();// 浅复制
            // Replaces the reference that super.clone copied with whatever AnchorDetail's clone
            // returns.
            idcard.setAnchorDetail((AnchorDetail) idcard.getAnchorDetail().clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return idcard;
    }

    public boolean isMale() {
        return GENDER_MALE.equals(anchorDetail.getAnchor().getGender());
    }

    public boolean isEnglish() {
        // The stored code is upper-cased first, so "en" counts as English, but "ZH_EN" does not,
        // since the whole code must equal EN.
        return anchorDetail.getAnchor().getLg().toUpperCase().equals(CODE_EN);
    }

    public boolean isSpecialType() {
        // Unlike hasTypeNine, the whole type string must equal "6", so a list such as "6,9" is not
        // special.
        return "6".equals(anchorDetail.getAnchor().getType());
    }

    public static String toLanguageName(String lg) {
        // Upper-casing makes matching case-insensitive, e.g. "zh_xg" returns LANG_NAME_ZH_XG; any
        // code not listed returns an empty string.
        lg = lg.toUpperCase();
        if (CODE_ZH.equals(lg)) {
            return LANG_NAME_ZH;
        } else if (CODE_ZH_EN.equals(lg)) {
            return LANG_NAME_ZH_EN;
        } else if (CODE_EN.equals(lg)) {
            return LANG_NAME_EN;
        } else if (CODE_ZH_XG.equals(lg)) {
            return LANG_NAME_ZH_XG;
        } else if (CODE_JP.equals(lg)) {
            return LANG_NAME_JP;
        }
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AnchorDetailWrapper that = (AnchorDetailWrapper) o;
        // Wrappers with equal details are equal whatever their status; hashCode hashes the same
        // single field to stay consistent.
        return anchorDetail.equals(that.anchorDetail);
    }

    @Override
    public int hashCode() {

        return Objects.hash(anchorDetail);
    }
}
