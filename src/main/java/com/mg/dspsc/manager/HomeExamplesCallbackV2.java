/*
 * Parses the v2 answer the same way as HomeExampleCallback, but first stores the result in the
 * manager's shared homeExamples list. The callback then receives that shared list itself, not a
 * separate copy.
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
 * Answer of "1184" (type v2) for the deprecated DataManager.fetchHomeExamplesV2: the examples are
 * kept in DataManager.homeExamples, which later calls serve without a request.
 */
@Deprecated
class HomeExamplesCallbackV2 implements ResponseListener {
    final DataManager dataManager;
    final ResultCallback<List<HomeExampleResult>> callback;

    HomeExamplesCallbackV2(DataManager manager, ResultCallback<List<HomeExampleResult>> callback) {
        this.dataManager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        BaseNetBean1<List<HomeExampleResult>> bean = GsonUtils.buildGson().fromJson(result,
                new TypeToken<BaseNetBean1<List<HomeExampleResult>>>() {
                }.getType());
        if (bean != null && bean.getData() != null) {
            // Clearing and then adding keeps the same list object DataManager holds, so every
            // holder of it sees the new examples; a failed parse or missing data leaves the old
            // entries in place.
            dataManager.homeExamples.clear();
            dataManager.homeExamples.addAll(bean.getData());
            if (callback != null) {
                callback.onSuccess(dataManager.homeExamples);
            }
        } else if (callback != null) {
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
