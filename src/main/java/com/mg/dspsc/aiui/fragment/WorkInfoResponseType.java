/*
 * Captures the generic type BaseNetBean<DBWorkInfo> so that WorkCreateCallback can have Gson parse
 * the creation response into it.
 */
package com.mg.dspsc.aiui.fragment;

import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.DBWorkInfo;

class WorkInfoResponseType extends TypeToken<BaseNetBean<DBWorkInfo>> {
}
