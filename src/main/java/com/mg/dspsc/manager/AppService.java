package com.mg.dspsc.manager;

import android.content.Context;

import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.network.bean.MaterialTypeBean;

import java.util.List;

/**
 * Catalogue look-ups for the stock material screens.
 */
public class AppService {
    private static AppService instance;

    private AppService() {
    }

    public static synchronized AppService getInstance() {
        if (instance == null) {
            instance = new AppService();
        }
        return instance;
    }

    /**
     * The material categories, one tab each; an empty catalogue is reported as an error.
     */
    public void fetchMaterialTypes(Context context, ResultCallback<List<MaterialTypeBean>> callback) {
        List<MaterialTypeBean> types = DataManager.getInstance().getMaterialTypes();
        if (types == null || types.isEmpty()) {
            callback.onError("暂无素材分类");
        } else {
            callback.onSuccess(types);
        }
    }
}
