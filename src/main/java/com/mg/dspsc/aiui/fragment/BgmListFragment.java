/*
 * Shows one tab of background-music items in a vertical RecyclerView. newInstance stores a tab
 * index and the item list in the fragment arguments. onCreateView inflates the layout, registers
 * the fragment with RxBus and builds the adapter from those arguments. For index 0 it makes sure
 * the list begins with a free-music placeholder entry before the list reaches BgmAdapter.
 */
package com.mg.dspsc.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.rv.BgmAdapter;
import com.mg.dspsc.network.bean.BgMusics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BgmListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private BgmAdapter musicAdapter;
    List<BgMusics.ItemsBean.ItemBean> musicList = new ArrayList<>();
    private int selectedPosition = -1;

    int startIndex = 0;

    /**
     * The list is cast to Serializable so it can go into the Bundle; a List implementation that is
     * not Serializable, such as one not backed by ArrayList, fails here with ClassCastException.
     */
    public static BgmListFragment newInstance(int index, List<BgMusics.ItemsBean.ItemBean> musicList) {
        BgmListFragment fragment = new BgmListFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("list", (Serializable) musicList);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dubbing_list, null);
        bindViews(view);

        // Registration happens on every view creation, so this instance is an RxBus subscriber
        // from the time its view is built.
        RxBus.get().register(this);

        setupAdapter();

        return view;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    private void setupAdapter() {
        if (getArguments() != null) {
            startIndex = getArguments().getInt("index");
            // When arguments exist, the list read from them replaces the empty default and becomes
            // the list that is handed to the adapter.
            musicList = (List<BgMusics.ItemsBean.ItemBean>) getArguments().getSerializable("list");
        }
        // Only tab 0 gets the placeholder, and its list must hold at least one item because get(0)
        // is read. The name check keeps a second placeholder from being prepended when the list
        // already starts with one; for example, [A, B] becomes [placeholder, A, B].
        if (startIndex == 0) {
            if (musicList.get(0).getName().equals("免费音乐")) {
            } else {
                BgMusics.ItemsBean.ItemBean temp = new BgMusics.ItemsBean.ItemBean();
                temp.setId("0");
                temp.setName("免费音乐");
                temp.setScore("0");
                temp.setSize("3.9");
                temp.setUrl("");
                musicList.add(0, temp);
            }
        }
        musicAdapter = new BgmAdapter(getActivity());
        musicAdapter.setData(musicList);
        recyclerView.setAdapter(musicAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }
}
