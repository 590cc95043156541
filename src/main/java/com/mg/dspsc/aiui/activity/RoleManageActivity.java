/*
 * Shows the character personas from DataManager as a vertical list with a gap under each row, and
 * opens a bottom-anchored edit dialog either empty (from the "new" button) or filled with a row's
 * title and text (from that row's edit icon). initView binds the views, loads the persona list
 * into the roles field and attaches RoleAdapter, which reads that field for its count and rows.
 * The dialog's confirm button closes the dialog.
 */
package com.mg.dspsc.aiui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.Utils;

import java.util.List;

public class RoleManageActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleText;
    private RecyclerView roleList;
    private TextView newRoleText;
    private View newRoleView;
    /**
     * Assigned once in initView before the adapter is attached; RoleAdapter reads this field
     * directly, so a null list shows zero rows.
     */
    private List<TextBean> roles;
    private int selectedIndex = -1;
    private String defaultName = "";
    private String defaultDesc = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, RoleManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_role_manage;
    }

    /**
     * Views are found under the window's decor view. newRoleText and newRoleView both resolve to
     * the same tv_new view, and its click goes through dispatchClick to onViewClicked.
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleText = rootView.findViewById(R.id.m_title_tv);
        roleList = rootView.findViewById(R.id.rv);
        newRoleText = rootView.findViewById(R.id.tv_new);
        newRoleView = rootView.findViewById(R.id.tv_new);
        newRoleView.setOnClickListener(v -> dispatchClick(v));
    }

    @Override
    protected void initView() {
        // Must run before initStatusBar, which needs rootLayout to be bound.
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleText.setText("角色管理");
        // Loaded before the adapter is set, so the first layout pass already sees the personas.
        roles = DataManager.getInstance().getCharacterPersonas();
        RoleAdapter roleAdapter = new RoleAdapter();
        roleList.setAdapter(roleAdapter);
        roleList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        roleList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row, including the last, gets a 10dp gap below it and none on the other
                // sides; Utils.dip2px turns the 10dp into pixels for this screen.
                outRect.set(0, 0, 0, Utils.dip2px(RoleManageActivity.this, 10));
            }
        });
    }

    private void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.tv_new) {
            // A new role starts with empty name and description fields.
            showRoleEditDialog("","");
        }
    }

    /**
     * Builds a new dialog on every call, so nothing carries over from a previous edit; name and
     * desc only prefill the two fields.
     */
    private void showRoleEditDialog(String name,String desc) {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_role_edit, null);
        dialog.setContentView(view);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        // The window is pinned to the bottom, slides with BottomAnimStyle, and spans the full
        // width with its height wrapped to the content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomAnimStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // The fields are looked up through the dialog because the inflated view was set as its
        // content.
        EditText etName = dialog.findViewById(R.id.et_name);
        EditText etDesc = dialog.findViewById(R.id.et_desc);
        View tvEnsure = dialog.findViewById(R.id.tv_ensure);
        etName.setText(name);
        etDesc.setText(desc);
        tvEnsure.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private void dispatchClick(View v) {
        onViewClicked(v);
    }

    /**
     * Uses one view type, so every holder it receives is a RoleViewHolder and the cast in
     * onBindViewHolder holds.
     */
    class RoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Returns 0 while roles is still null, so the list can be attached before data exists.
            return roles != null ? roles.size() : 0;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            RoleViewHolder roleViewHolder = (RoleViewHolder) holder;
            TextBean item = roles.get(position);
            roleViewHolder.nameText.setText(item.title);
            roleViewHolder.descText.setText(item.text);
            // The lambda captures this row's item, and rebinding a recycled holder replaces the
            // listener, so the icon always edits the row currently shown.
            roleViewHolder.editIcon.setOnClickListener(v->{
                showRoleEditDialog(item.title, item.text);
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the root's layout_ attributes from XML are not applied
            // and RecyclerView gives the row its default layout params.
            View view = View.inflate(RoleManageActivity.this, R.layout.item_role_list, null);
            return new RoleViewHolder(view);
        }

        /**
         * Caches the three child views once per holder so binding does no lookups.
         */
        class RoleViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView descText;
            ImageView editIcon;

            public RoleViewHolder(View itemView) {
                super(itemView);
                editIcon = itemView.findViewById(R.id.iv_edit);
                descText = itemView.findViewById(R.id.tv_desc);
                nameText = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
