/*
 * Builds a centred, full-width dialog listing DataManager's member benefits in a two-column grid,
 * using VipMenuAdapter with item_vip_menu2 and layout type 1. The list is read once, when onCreate
 * runs. The OK view is the only control and closes the dialog.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.rv.VipMenuAdapter;
import com.mg.dspsc.manager.DataManager;

/**
 * Explains the member benefits (DataManager.getMemberBenefits) in a centred dialog.
 */
public class MemberDialog extends Dialog {

    public MemberDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_member);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Called after setContentView so the window spans the screen width and wraps its
            // content height.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        RecyclerView benefits = findViewById(R.id.member_benefits_rv);
        VipMenuAdapter adapter = new VipMenuAdapter(R.layout.item_vip_menu2);
        adapter.setLayoutType(1);
        adapter.setItems(DataManager.getInstance().getMemberBenefits());
        benefits.setAdapter(adapter);
        // Two columns: benefits fill the grid row by row in list order, so five items give three
        // rows, the last with one cell.
        benefits.setLayoutManager(new GridLayoutManager(getContext(), 2));
        findViewById(R.id.member_ok_tv).setOnClickListener(v -> dismiss());
    }
}
