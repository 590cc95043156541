/*
 * Fetches pages of video materials and caches them. fetchMaterials builds the request map and
 * parses the answer into a list. It writes that list as JSON to preferences before handing it to
 * the callback. getCachedMaterials reads the same key back. Each fetch overwrites the cache
 * whatever its type or page, so the cache can mix nothing from earlier calls.
 */
package com.mg.dspsc.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.network.bean.BaseNetListBean;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's video material library (request "1208" {type, pageNo, pageSize}, answer
 * {code, data: {record: [material]}}). The last page fetched is kept (SharedPreferences
 * "material_list") for AiDataManager.getMaterials.
 */
public class MaterialManager {

    private static final String MATERIAL_CODE = "1208";
    private static final String KEY_MATERIALS = "material_list";
    /**
     * Every request asks for ten items; callers choose only the type and the page number.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MaterialManager instance;

    private MaterialManager() {
    }

    public static MaterialManager getInstance() {
        if (instance == null) {
            synchronized (MaterialManager.class) {
                if (instance == null) {
                    instance = new MaterialManager();
                }
            }
        }
        return instance;
    }

    /**
     * One page (from 1) of the materials of type (e.g. "1", the common videos).
     */
    public void fetchMaterials(Context context, String type, int pageNo, ResultCallback<List<DBMaterialBean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        ApiClient.request(context, MATERIAL_CODE, GsonUtils.beanToJson(params), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                BaseNetListBean<DBMaterialBean> bean = GsonUtils.buildGson().fromJson(response,
                        new TypeToken<BaseNetListBean<DBMaterialBean>>() {
                        }.getType());
                List<DBMaterialBean> list = new ArrayList<>();
                // Items come from data.record, or from data.list only when record is null, so an
                // empty record list wins over a filled list.
                if (bean != null && bean.getData() != null) {
                    if (bean.getData().getRecord() != null) {
                        list.addAll(bean.getData().getRecord());
                    } else if (bean.getData().getList() != null) {
                        list.addAll(bean.getData().getList());
                    }
                }
                // The cache is written even when parsing yielded nothing, so an empty or
                // unparsable answer replaces the previous page with [].
                SPUtils.put(KEY_MATERIALS, GsonUtils.beanToJson(list));
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailed(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * The materials of the last page fetched, empty before any.
     */
    List<DBMaterialBean> getCachedMaterials() {
        // The "[]" default makes a read before any fetch parse to an empty list.
        return GsonUtils.jsonToList((String) SPUtils.get(KEY_MATERIALS, "[]"), DBMaterialBean.class);
    }
}
