/*
 * Turns the raw answer string into a typed list for a ResultCallback: onSuccess parses it with the
 * project Gson and passes on the data list, while onFailed forwards the transport error text
 * unchanged. With a null callback both methods do nothing visible.
 */
package com.mg.dspsc.manager;

import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.network.bean.BaseNetBean1;
import com.mg.dspsc.network.bean.HomeExampleResult;
import com.mg.dspsc.utils.GsonUtils;

import java.util.List;

/**
 * Answer of "1210" (curr_version 3) for DataManager.fetchHomeExamples: the example categories with
 * their videos, in the BaseNetBean1 envelope. A body that parses to nothing reports an error.
 */
class HomeExampleCallback implements ResponseListener {
    final DataManager dataManager;
    final ResultCallback<List<HomeExampleResult>> callback;

    HomeExampleCallback(DataManager manager, ResultCallback<List<HomeExampleResult>> callback) {
        this.dataManager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson builds
        // each element as HomeExampleResult.
        BaseNetBean1<List<HomeExampleResult>> bean = GsonUtils.buildGson().fromJson(result,
                new TypeToken<BaseNetBean1<List<HomeExampleResult>>>() {
                }.getType());
        if (callback == null) {
            return;
        }
        // An empty data list still counts as success; only a null bean or missing data, e.g. a
        // body with a code but no data, reports the error.
        if (bean != null && bean.getData() != null) {
            callback.onSuccess(bean.getData());
        } else {
            callback.onError("数据为空");
        }
    }

    @Override
    public void onFailed(String error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
