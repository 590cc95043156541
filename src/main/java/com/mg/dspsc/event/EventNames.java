/*
 * String names for events passed between parts of the app, each a public constant whose value is
 * the name to match. Matching is by exact string, so case matters: some values are lower case,
 * some upper case and some camel case.
 */
package com.mg.dspsc.event;

public class EventNames {

    public static final String LOGIN_COMPLETE = "login_complete";

    /**
     * Same value as ActionTypes.MUSIC, "music", so a plain string compare cannot tell the two
     * apart if both pass through one channel.
     */
    public static final String MUSIC_EVENT = "music";


    public static final String FROM="from";

    /**
     * Upper-case value; a listener comparing against "collect_data" would not match.
     */
    public static final String COLLECT_DATA = "COLLECT_DATA";
    public static final String COUPON_OVER = "coupon_over";
    public static final String VIP = "vip";
    /**
     * Distinct from EXPORT ("export"), so the two events are handled separately.
     */
    public static final String EXPORT2 = "export2";
    public static final String EXTRACT_OK = "extract_ok";
    public static final String PAY_REAL_SUCCESS = "pay_real_success";
    public static final String COUPON_PAY = "coupon_pay";
    public static final String LOGINING = "logining";
    public static final String CAMERA_SYSC = "camera_sysc";

    public static final String AGREE_XIEYI = "agree_xieyi";
    public static final String SRT = "srt";
    public static final String COUPON_GET = "coupon_get";
    public static final String USER_INFO = "userinfo";
    public static final String FINISH = "finish";
    public static final String HOME_INDEX = "HOME_INDEX";
    public static final String EXPORT = "export";
    public static final String PAINTING_SETTINGS = "PaintingSettings";


    /**
     * 描述助手事件
     */
    public static final String DRAW_DESC_GENERATOR = "draw_desc_generator";
    public static final String UPDATE_AUDIO = "update_audio";
    public static final String REFRESH_WORK_LIST = "REFRESH_WORK_LIST";
    public static final String HIDE_LOGINING = "hide_logining";
    public static final String PAY_VIP_SUCCESS = "pay_vip_success";
    public static final String ANCHOR_SELECT_DATA = "ANCHOR_SELECT_DATA";
    public static final String COIN = "coin";
    /**
     * Camel-case values here and in TEXT_CHANGE must be matched exactly as written.
     */
    public static final String TXT_INPUT = "txtInput";

    public static final String PAY_EXPORT_SUCCESS = "pay_export_success";
    public static final String TEXT_CHANGE = "textChange";

    public static final String REFUSE_XIEYI = "refuse_xieyi";

    public static final String SCROLL_BOTTOM = "SCROLL_BOTTOM";
    public static final String ANCHOR_COLLECT_DATA = "ANCHOR_COLLECT_DATA";

    public static final String LOGIN = "login";
    public static final String PAY_CHAR_SUCCESS = "pay_char_success";
    public static final String ANCHOR = "anchor";
    public static final String VIDEO_BACKDROP = "VIDEO_BACKDROP";
    public static final String REFRESH_LIST = "REFRESH_LIST";
    public static final String INIT_SDCARD = "init_sdcard";
    public static final String IS_REAL_LOGIN = "is_real_login";
    public static final String SIGN_SUCCESS = "sign_success";
}
