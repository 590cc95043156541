/*
 * Fetches one page of catalogue materials from the backend. A single lazily created instance
 * builds the query map and hands it to ApiClient under function code 1208. It turns the JSON
 * answer into a list for the caller's ResultCallback, and passes failures on as the unchanged
 * error text.
 */
package com.mg.dspsc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.network.bean.BaseNetListBean;
import com.mg.dspsc.network.bean.DBMaterialBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogue lists of the backend.
 */
public final class ApiManager {
    /** Materials per page. */
    private static final int PAGE_SIZE = 10;
    private static ApiManager instance;

    private ApiManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance; the first
     * call builds it and every later call gets that same object.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /** One page (from 1) of the materials of a kind (1208, as MaterialManager asks it). */
    public void getMaterialList(Context context, String type, int pageNo, ResultCallback<List<DBMaterialBean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        ApiClient.request(context, "1208", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The anonymous TypeToken subclass keeps the generic element type, which a plain
                // class literal would lose, so Gson builds DBMaterialBean records.
                BaseNetListBean<DBMaterialBean> bean = new Gson().fromJson(response,
                        new TypeToken<BaseNetListBean<DBMaterialBean>>() {
                        }.getType());
                callback.onSuccess(bean.getData().getRecord());
            }

            @Override
            public void onFailed(String error) {
                callback.onError(error);
            }
        });
    }
}
