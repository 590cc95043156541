package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.aiui.activity.AIDrawInfoActivity;
import com.mg.dspsc.aiui.adapter.rv.AiDrawSampleAdapter;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.databinding.FragmentAiDrawTypeBinding;
import com.mg.dspsc.network.bean.AiDrawInfo2;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of the AI drawing home: the sample pictures of one paint type, two per row. Tapping a
 * sample opens its detail page, where it can be drawn again ("画同款").
 */
public class AiDrawTypeFragment extends BaseVBFragment<FragmentAiDrawTypeBinding> {

    private AiDrawSampleAdapter sampleAdapter;

    /**
     * "type_id" is the id of the paint type whose samples this page shows.
     */
    public static AiDrawTypeFragment newInstance(String typeId) {
        Bundle args = new Bundle();
        args.putString("type_id", typeId);
        AiDrawTypeFragment fragment = new AiDrawTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        sampleAdapter = new AiDrawSampleAdapter();
        sampleAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(requireActivity(), AIDrawInfoActivity.class);
            intent.putExtra("key", sampleAdapter.getItem(position));
            startActivity(intent);
        });
        getBinding().recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        getBinding().recyclerView.setAdapter(sampleAdapter);
    }

    /**
     * Loads the samples once, when the page is first shown.
     */
    @Override
    protected void lazyLoad() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "aispe");
        params.put("content", "twAiimgSample");
        params.put("type_id", requireArguments().getString("type_id"));
        ApiClient.request(requireContext(), "1197", GsonUtils.beanToJson(params), new ResponseListener() {
            @Override
            public void onFailed(String e) {
                showToast("数据异常");
            }

            @Override
            public void onSuccess(String json) {
                BaseNetBean<List<AiDrawInfo2>> baseNetBean = GsonUtils.buildGson().fromJson(json, new TypeToken<BaseNetBean<List<AiDrawInfo2>>>() {
                }.getType());
                if (baseNetBean != null && baseNetBean.getData() != null) {
                    sampleAdapter.setList(baseNetBean.getData());
                } else {
                    showToast("数据异常");
                }
            }
        });
    }
}
