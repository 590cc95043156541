/*
 * Lists the anchors of one type, or the favourites for type "0", in a RecyclerView that is the
 * fragment's whole view. Favourites are stored as one comma-joined id string in SPUtils and parsed
 * again on each read, so every tab sees the latest set. Choosing an anchor stores it in
 * AnchorManager, marks it ready, posts a "refresh" event over RxBus and redraws the rows.
 */
package com.mg.dspsc.aiui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.anchor.AnchorDetailWrapper;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.AnchorDetail;
import com.mg.dspsc.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One tab of the dubbing anchor choice: the anchors of one type ("0" is the user's favourites).
 * Tapping an anchor makes it the current one; the heart adds it to or removes it from the
 * favourites.
 */
public class AnchorFragment extends BaseFragment {
    /**
     * The type of the favourites tab.
     */
    private static final String TYPE_FAVORITE = "0";
    /**
     * The stored value is ids joined by commas, for example "12,7", in the order they were added.
     */
    private static final String KEY_FAVORITES = "anchor_favorites";
    private String type;
    private AnchorAdapter adapter;

    public static AnchorFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        AnchorFragment fragment = new AnchorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, hence the cast.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_anchor, container, false);
        type = requireArguments().getString("type");
        adapter = new AnchorAdapter();
        // Registering the heart as a child view sends its taps to the child click listener and not
        // to the row click.
        adapter.addChildClickViewIds(R.id.iv_collect);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> selectAnchor(adapter.getItem(position)));
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> toggleFavorite(adapter.getItem(position)));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each show, so a favourite changed on another tab appears here too.
        adapter.setList(loadAnchors());
    }

    private List<AnchorDetailWrapper> loadAnchors() {
        // Every type other than favourites is served by AnchorManager.
        if (!TYPE_FAVORITE.equals(type)) {
            return AnchorManager.getInstance().getAnchorsByTypeOrReload(type);
        }
        List<AnchorDetailWrapper> favorites = new ArrayList<>();
        // Favourites keep their stored order; an id that AnchorManager no longer finds is left out
        // of the list but stays stored.
        for (String id : favoriteIds()) {
            AnchorDetailWrapper anchor = AnchorManager.getInstance().findAnchorById(id);
            if (anchor != null) {
                favorites.add(anchor);
            }
        }
        return favorites;
    }

    private static Set<String> favoriteIds() {
        // An empty or missing value gives an empty set; "12,7" splits into 12 then 7, and the
        // LinkedHashSet drops repeats while keeping the order.
        String saved = (String) SPUtils.get(KEY_FAVORITES, "");
        Set<String> ids = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(saved)) {
            ids.addAll(Arrays.asList(saved.split(",")));
        }
        return ids;
    }

    private static String idOf(AnchorDetailWrapper anchor) {
        // Returns null when the wrapper, its detail or the anchor inside is missing, and
        // toggleFavorite then does nothing.
        AnchorDetail detail = anchor == null ? null : anchor.getAnchorDetail();
        return detail == null || detail.getAnchor() == null ? null : detail.getAnchor().getId();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void selectAnchor(AnchorDetailWrapper anchor) {
        AnchorManager.getInstance().setCurrentAnchor(anchor);
        AnchorManager.getInstance().setReady(true);
        RxBus.get().post("refresh", new SessionData("anchor"));
        adapter.notifyDataSetChanged();
        showToast("已选择主播：" + anchor.getAnchorDetail().getAnchor().getName());
    }

    private void toggleFavorite(AnchorDetailWrapper anchor) {
        String id = idOf(anchor);
        if (id == null) {
            return;
        }
        Set<String> ids = favoriteIds();
        // remove returns true when the id was stored, which turns the favourite off; otherwise the
        // id is added at the end. For stored "12,7", toggling 7 saves "12" and toggling 30 saves
        // "12,7,30".
        if (!ids.remove(id)) {
            ids.add(id);
        }
        SPUtils.put(KEY_FAVORITES, TextUtils.join(",", ids));
        // On the favourites tab the list is rebuilt so a removed anchor disappears; on other tabs
        // only that row's heart icon changes.
        if (TYPE_FAVORITE.equals(type)) {
            adapter.setList(loadAnchors());
        } else {
            adapter.notifyItemChanged(adapter.getItemPosition(anchor));
        }
    }

    private final class AnchorAdapter extends BaseQuickAdapter<AnchorDetailWrapper, BaseViewHolder> {
        AnchorAdapter() {
            super(R.layout.item_anchor);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, AnchorDetailWrapper item) {
            AnchorDetail.AnchorBean anchor = item.getAnchorDetail().getAnchor();
            holder.setText(R.id.tv_name, anchor.getName());
            String lg = anchor.getLg();
            holder.setText(R.id.tv_desc, (item.isMale() ? "男声" : "女声")
                    + (TextUtils.isEmpty(lg) ? "" : " · " + AnchorDetailWrapper.toLanguageName(lg)));
            // The current anchor is read for each bound row, so a redraw shows the latest choice.
            String currentId = idOf(AnchorManager.getInstance().getCurrentAnchor());
            holder.setImageResource(R.id.iv_select, TextUtils.equals(currentId, anchor.getId())
                    ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
            // The stored favourites are parsed again for each bound row.
            holder.setImageResource(R.id.iv_collect, favoriteIds().contains(anchor.getId())
                    ? R.mipmap.icon_collect : R.mipmap.icon_add);
        }
    }
}
