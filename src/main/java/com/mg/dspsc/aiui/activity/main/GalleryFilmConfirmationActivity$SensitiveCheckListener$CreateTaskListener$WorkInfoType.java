package com.mg.dspsc.aiui.activity.main;

import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.DBWorkInfo;

/**
 * Keeps the generic type BaseNetBean<DBWorkInfo> available at runtime so Gson can fill the typed
 * data field.
 */
class GalleryFilmConfirmationActivity$SensitiveCheckListener$CreateTaskListener$WorkInfoType extends TypeToken<BaseNetBean<DBWorkInfo>> {
}
