/*
 * Shows the fuel packs handed over through newInstance, or, when none were passed, fetches them
 * from the product service. showPacks fills the packs field. buy indexes that same list with the
 * adapter's selected position, so the list and the adapter must hold the packs in the same order.
 * A purchase needs a logged-in user, an in-range selection and a pay channel chosen in the sheet.
 */
package com.mg.dspsc.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.rv.VipCenterRefuelingBagRVAdapter;
import com.mg.dspsc.aiui.dialog.PayChannelDialog;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.api.ApiHost;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.PayOrders.AlipayOrder;
import com.mg.dspsc.manager.PayOrders.WxPayOrder;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.network.bean.VipProductRsp;
import com.mg.dspsc.network.bean.VipProducts;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The VIP centre's 加油包 (fuel pack) tab: point packs as cards, one selected, bought through the
 * pay channel sheet. The packs come from the centre; when it passes none they are loaded from the
 * product list (10201, producttype "102").
 */
public class VipMenuFragment extends BaseFragment {

    private final List<VipProducts> packs = new ArrayList<>();
    private VipCenterRefuelingBagRVAdapter adapter;

    public static VipMenuFragment newInstance(List<VipProducts> chargeInfos) {
        Bundle bundle = new Bundle();
        // The packs go into the fragment arguments, so the framework restores them when it
        // recreates the fragment.
        bundle.putSerializable("key", (Serializable) chargeInfos);
        VipMenuFragment fragment = new VipMenuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_menu, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.fuel_pack_rv);
        adapter = new VipCenterRefuelingBagRVAdapter();
        // A tap only changes the selection; buy reads it when the buy button is pressed.
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> adapter.setSelectedPosition(position));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        view.findViewById(R.id.fuel_pack_buy_tv).setOnClickListener(v -> buy());

        // Missing arguments and an empty list are treated alike: both fall through to loadPacks.
        List<VipProducts> given = getArguments() == null ? null : (List<VipProducts>) getArguments().getSerializable("key");
        if (given != null && !given.isEmpty()) {
            showPacks(given);
        } else {
            loadPacks();
        }
        return view;
    }

    private void loadPacks() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("apiversion", "0");
        params.put("producttype", "102");
        ApiClient.request(requireContext(), ApiHost.PRODUCT.getUrl(), "10201", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                VipProductRsp rsp = GsonUtils.jsonToBean(response, VipProductRsp.class);
                // The response can arrive after the fragment is detached, so isAdded guards the
                // adapter update.
                if (rsp != null && rsp.getData() != null && isAdded()) {
                    showPacks(rsp.getData());
                }
            }
        });
    }

    private void showPacks(List<VipProducts> list) {
        // Clearing first makes a second call replace the packs rather than append to them, keeping
        // indexes aligned with what the grid shows.
        packs.clear();
        packs.addAll(list);
        adapter.setList(packs);
    }

    private void buy() {
        if (!UserManager.getInstance().isLoggedIn()) {
            Utils.goLogin(requireActivity());
            return;
        }
        int position = adapter.getSelectedPosition();
        // A selection outside the list, such as a negative one, shows the prompt instead of
        // failing on packs.get.
        if (position < 0 || position >= packs.size()) {
            showToast("请选择加油包");
            return;
        }
        VipProducts pack = packs.get(position);
        // The price text is parsed once, so "19.9" becomes 19.9, and that value is passed as both
        // amounts with quantity 1 and the pack's product id.
        double price = Double.parseDouble(pack.getRealprice());
        PayChannelDialog dialog = new PayChannelDialog(requireContext());
        dialog.setOnChannelSelected(channel -> {
            // Any channel other than WeChat goes to Alipay; apart from the order class, the calls
            // differ only in the second argument, "1" or "2".
            if (channel == PayChannelDialog.CHANNEL_WECHAT) {
                WxPayOrder.with(requireActivity()).create(pack.getProductname(), "1", price, price, 1, "0", pack.getProductid(), requireActivity());
            } else {
                AlipayOrder.with(requireActivity()).create(pack.getProductname(), "2", price, price, 1, "0", pack.getProductid(), requireActivity());
            }
        });
        dialog.show();
    }
}
