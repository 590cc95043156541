/*
 * Shows the user's paged list of subtitle-removal works in a pull-to-refresh list, and lets the
 * user open, export, rename or delete each one. loadPage fetches pages of 20 with request 1066. It
 * is driven by pull-to-refresh, load-more, the floating refresh button and the first autoRefresh,
 * and pageNumber is the shared cursor those callers move. Row taps open the result, while long
 * presses and the more menu lead to delete (1068), rename (1067) and export. Export downloads the
 * result file, reports progress in loadingDialog and saves the file to the media store. bindViews
 * must run before initViews, because the adapter setup uses the bound views.
 */
package com.mg.dspsc.aiui.fragment;

import com.mg.dspsc.callback.ResponseListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.reflect.TypeToken;
import com.hjq.window.EasyWindow;
import com.hjq.window.draggable.SpringBackDraggable;
import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.tools.VideoRemoveSubtitlesSelectActivity;
import com.mg.dspsc.aiui.adapter.rv.WorkAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog2;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.network.bean.BaseNetListBean2;
import com.mg.dspsc.network.bean.WorkVideoRemoveSubtitlesBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.DownloadUtil;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkListFragment extends BaseFragment {
    private TextView tipText;
    private RecyclerView workList;
    private SmartRefreshLayout refreshLayout;
    /**
     * Adapter for the rows. The dialogs update or remove the bean instances it holds, so the
     * handlers find rows by object rather than by a stored position.
     */
    private WorkAdapter<WorkVideoRemoveSubtitlesBean> workAdapter;
    /**
     * Last page requested, counting from 1. Refresh sets it to 1, load-more adds one, and a failed
     * load-more takes it back.
     */
    int pageNumber = 1;
    /**
     * Number of rows asked for per request, sent as pageSize with every page call.
     */
    final int pageSize = 20;

    /**
     * Export progress dialog, created on the first export and reused after that;
     * dismissLoadingDialog hides it.
     */
    LoadingDialog loadingDialog;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is not attached here; the returned view is
        // added by the framework.
        View view = inflater.inflate(R.layout.fragment_work_list, null);      //Set Layout;
        // Views are bound before initViews because the adapter setup reaches workList and
        // refreshLayout right away.
        bindViews(view);
        RxBus.get().register(this);        //RxBus Register
        // initViews ends with autoRefresh, which starts the first page load.
        initViews();
        return view;
    }

    /**
     * Opens a centered dialog prefilled with the work's current name. Submitting a non-empty name
     * sends request 1067 with the id and the new name.
     */
    private void showRenameDialog(int position) {
        WorkVideoRemoveSubtitlesBean item = workAdapter.getItem(position);
        BottomDialog.Builder builder = new BottomDialog.Builder<>(requireActivity());
        BottomDialog.Builder dialogBuilder = builder
                .setContentView(R.layout.dialog_rename)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);//setCanceledOnTouchOutside
        // The field is looked up on the builder after setContentView, so it exists before the
        // dialog is shown and the submit handler can read it.
        EditText editText = (EditText) builder.findViewById(R.id.rename_et);
        editText.setText(item.getTaskName());
        dialogBuilder
                .setOnClickListener(R.id.cancel_tv, (dialog, view) -> {
                    if (dialog != null) dialog.dismiss();
                })
                .setOnClickListener(R.id.submit_tv, (dialog, view) -> {
                    String newTaskName = editText.getText().toString();
                    // An empty name returns before dismiss, so the dialog stays open for the user
                    // to fix it.
                    if (StringUtil.isEmpty(newTaskName)) {
                        ToastHelper.show(requireActivity(), "请输入名称");
                        return;
                    }
                    dialog.dismiss();
                    // 调用接口
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("id", item.getId());
                    params.put("taskName", newTaskName);
                    ApiClient.request(requireActivity(), "1067", params, new ResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            // The renamed work's row is updated in place, wherever it now is, so
                            // the new name shows without reloading the page.
                            item.setTaskName(newTaskName);
                            int index = workAdapter.getData().indexOf(item);
                            if (index >= 0) {
                                workAdapter.notifyItemChanged(index);
                            }
                            showToast("重命名成功!");

                        }

                        @Override
                        public void onFailed(String failedMessage) {
                            // On failure the bean keeps its old name, so nothing in the list
                            // changes.
                            showToast("重命名失败!");

                        }
                    });

                });
        builder.show();
    }

    private void initViews() {
        // initView
        //init Adapters
        initAdapter();
        showFloatWindow();
    }

    /**
     * Floating button handler; both arguments are ignored, and the reload shows the loading
     * dialog.
     */
    private void onFloatRefreshClick(EasyWindow easyWindow, ImageView view) {
        refresh();
    }

    /**
     * Opens the bottom menu for the row at position. A generating item or a missing storage
     * permission stops before the menu opens.
     */
    private void showMoreDialog(int position) {
        WorkVideoRemoveSubtitlesBean item = workAdapter.getItem(position);
        // When isGenerating() returns true, the item gets the in-progress toast and no menu is
        // opened.
        if (item.isGenerating()) {
            showToast("生成中，请耐心等待");
            return;
        }

        //检查权限
        if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add("存储权限用于选择视频素材");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), strings, permissionList);
            return;
        }


        // Each menu action receives the item captured above, so it acts on the work that was
        // tapped.
        new BottomDialog.Builder<>(requireActivity())
                .setContentView(R.layout.dialog_more2)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)//setCanceledOnTouchOutside
                .setOnClickListener(R.id.cancel_tv, (dialog, view) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.export_tv, (dialog, view) -> {
                    exportVideo(item, dialog, view);
                })
                .setOnClickListener(R.id.rename_tv, (dialog, view) -> onRenameClick(item, position, dialog, view))
                .setOnClickListener(R.id.del_tv, (dialog, view) -> deleteTask(item, position, dialog, view))
                .show();
    }

    /**
     * Dismisses the menu first, then checks VIP status, then checks completion. Only a VIP user
     * with an item whose status is 3 reaches the download.
     */
    private void exportVideo(WorkVideoRemoveSubtitlesBean item, BottomDialog dialog, View view) {
        if (dialog != null) {
            dialog.dismiss();
        }

        //判断vip
        if (!VipManager.getInstance().isVip()) {
            // Non-VIP users are sent to the VIP center and nothing is downloaded.
            Utils.goVipCenter(requireActivity(), 0);
            return;
        }

        if (item.getStatus() != 3) {
            showToast("未完成的作品无法下载");
            return;
        }

        try {
            // The dialog is created and shown only when none exists. Later exports reuse it, and
            // its text is set again once progress arrives.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(requireActivity());
                loadingDialog.showDialogWithText("下载中:0%");
            }

            // The saved file is named from the current time in milliseconds with an .mp4 suffix.
            String name = System.currentTimeMillis() + ".mp4";
            // new URL throws for a malformed result URL, which lands in the catch below with a
            // failure toast and the dialog dismissed.
            DownloadUtil.get().download(new URL(item.getResultUrl()),
                    CommonConfig.getTmpPath(),
                    name,
                    new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            post(() -> {
                                saveToMedia(file, name);
                            });
                        }

                        @Override
                        public void onDownloading(int progress) {
                            post(new Runnable() {
                                @SuppressLint("DefaultLocale")
                                @Override
                                public void run() {
                                    // Progress text is written only while the activity exists and
                                    // is not finishing, so a late update after leaving the screen
                                    // does nothing.
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        if (loadingDialog != null) {
                                            loadingDialog.showDialogWithText("下载中:" + progress + "%");
                                        }
                                    }

                                }
                            });
                        }

                        private void saveToMedia(File file, String name) {
                            // The path is rebuilt from the temp folder and the same name given to
                            // download, rather than taken from file, so the two must stay in step.
                            FileUtil.saveToMediaStore(new File(CommonConfig.getTmpPath() + name), requireActivity());
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            // The dialog is closed before the toast, and the error message goes to
                            // the log.
                            dismissLoadingDialog();
                            showToast("下载失败");
                            Logger2.error(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug(e.getMessage());
            dismissLoadingDialog();
            showToast("下载失败");
        }


    }

    /**
     * Pull-to-refresh resets to page 1 without the loading dialog; loadPage finishes the refresh
     * header in either callback.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        loadPage(pageNumber, false);
    }

    /**
     * Requests the given page of pageSize rows as JSON. Page 1 replaces the list and ends the
     * refresh, while any later page appends rows and ends the load-more. showDialog controls a
     * loading dialog that is shown before the call and dismissed in either callback.
     */
    private void loadPage(int page, boolean showDialog) {
        if (showDialog) {
            this.showLoadingDialog("请稍后");
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("pageSize", pageSize);
        ApiClient.requestJson(requireActivity(), "1066", GsonUtils.beanToJson(params), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                BaseNetListBean2<WorkVideoRemoveSubtitlesBean> res = GsonUtils.buildGson().fromJson(response, new TypeToken<BaseNetListBean2<WorkVideoRemoveSubtitlesBean>>() {
                }.getType());
                // For example, a load-more to page 3 that returns 20 rows appends them and
                // finishes normally. One that returns no rows or null marks the list as having no
                // more data, and pageNumber stays at 3.
                if (page > 1) {
                    if (res.getData() != null) workAdapter.addData(res.getData());
                    if (res.getData() == null || res.getData().isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();//没有更多数据了
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                } else {
                    // The first page goes through setList instead of addData, so a refresh does
                    // not stack on top of rows already shown.
                    workAdapter.setList(res.getData());
                    refreshLayout.finishRefresh(true);
                }

                if (showDialog) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String failedMessage) {
                // Both the refresh and the load-more states are ended, because this callback does
                // not know which gesture started the call.
                refreshLayout.finishRefresh(false);//刷新失败
                refreshLayout.finishLoadMore(false);//加载更多失败
                // A failed load-more steps pageNumber back so the same page is requested next
                // time: pageNumber 3 failing becomes 2, and the next load-more asks for 3 again.
                // This step is skipped when pageNumber no longer equals page, such as after a
                // refresh has reset it to 1.
                if (page > 1 && pageNumber == page) {
                    pageNumber--;
                }

                if (showDialog) {
                    dismissLoadingDialog();
                }
            }
        });


    }

    /**
     * Builds the adapter and its click handlers, and attaches it to workList with a vertical
     * layout and a spacing decoration. It then wires refreshLayout and triggers the first load.
     */
    private void initAdapter() {
        workAdapter = new WorkAdapter<>();

        workAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Generating and failed works only get a toast; any other work opens the
                // subtitle-removal screen with its result URL and a title.
                WorkVideoRemoveSubtitlesBean item = workAdapter.getItem(i);
                Logger2.debug(GsonUtils.beanToJson(item));
                if (item.isGenerating()) {
                    showToast("生成中，请耐心等待");
                    return;
                }
                if (item.isError()) {
                    showToast("生成失败");
                    return;
                }
                VideoRemoveSubtitlesSelectActivity.start(requireActivity(), item.getResultUrl(), "视频去字幕");
            }
        });

        workAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // A long press asks for confirmation and sends request 1068 with the id, like the
                // menu's delete. On success the row is removed by object, and on failure it stays.
                WorkVideoRemoveSubtitlesBean item = workAdapter.getItem(i);
                //是否要删除作品（"+taskName+"）？
                ConfirmDialog.show(requireActivity(),
                        "温馨提示",
                        "是否要删除作品（" + item.getTaskName() + "）？",
                        "删除",
                        "取消",
                        new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("id", item.getId());
                                ApiClient.request(requireActivity(), "1068", params, new ResponseListener() {
                                    @Override
                                    public void onSuccess(String response) {
                                        workAdapter.remove(item);
                                        showToast("删除成功!");
                                    }

                                    @Override
                                    public void onFailed(String failedMessage) {
                                        showToast("删除失败!");
                                    }
                                });
                            }

                            @Override
                            public void onDialogCancel() {

                            }
                        });
                // Returning true consumes the long press so no click follows.
                return true;
            }
        });

        workAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onItemChildClick(baseQuickAdapter, view, position));

        workAdapter.setAnimationEnable(true);//设置开启属性动画
        // The adapter shows this view when the list is empty, including after a first page with no
        // rows.
        workAdapter.setEmptyView(LayoutInflater.from(requireActivity()).inflate(R.layout.item_empty_movie, null));
        workList.setAdapter(workAdapter);
        workList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        workList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap below every row, converted to pixels for the current screen.
                outRect.set(0, 0, 0, Utils.dip2px(requireContext(), 10));//10dp
            }
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMore(refreshLayout);
        });
        // autoRefresh fires the refresh listener set above, so both listeners must be in place
        // before it runs; this is how page 1 loads.
        refreshLayout.autoRefresh();//触发刷新

    }

    /**
     * Only the more icon inside a row is handled; other child clicks do nothing.
     */
    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (view.getId() == R.id.iv_more) {
            showMoreDialog(i);
        }
    }

    /**
     * Rename is allowed only for status 3, and any other status shows a toast with the menu left
     * open. The rename dialog is opened before the menu is dismissed.
     */
    private void onRenameClick(WorkVideoRemoveSubtitlesBean item, int pos, BottomDialog dialog, View view) {
        if (item.getStatus() != 3) {
            showToast("未完成的作品无法重命名");
            return;
        }
        showRenameDialog(pos);
        dialog.dismiss();
    }

    /**
     * Hides both the base class's loading dialog and this fragment's export dialog, so loadPage
     * and export can share one call. The export dialog is skipped when the activity is gone or
     * finishing.
     */
    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    private void bindViews(View view) {//init控件
        tipText = ((TextView) view.findViewById(R.id.tv_tip));
        workList = ((RecyclerView) view.findViewById(R.id.work_rv));
        refreshLayout = ((SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout));
    }

    /**
     * Advances the cursor before the request; loadPage's failure callback steps it back.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        pageNumber++;
        loadPage(pageNumber, false);

    }


    /**
     * Adds a draggable refresh button that springs back to the bottom end edge, with a y offset of
     * -60. Tapping it runs onFloatRefreshClick.
     */
    protected void showFloatWindow() {
        EasyWindow.with(requireActivity())
                .setContentView(R.layout.layout_easy_window)
                .setDraggable(new SpringBackDraggable())
                // 设置悬浮窗重心位置
                .setGravity(Gravity.END | Gravity.BOTTOM)
                // 设置悬浮窗的 x 轴偏移量
                .setXOffset(0)
                // 设置悬浮窗的 y 轴偏移量
                .setYOffset(-60)
                .setImageDrawable(R.id.refresh_iv, R.mipmap.bg_refresh_work)
                .setOnClickListener(R.id.refresh_iv, this::onFloatRefreshClick)
                .show();
    }

    /**
     * Reloads from page 1 and shows the loading dialog; the floating button calls this.
     */
    public void refresh() {
        pageNumber = 1;
        loadPage(pageNumber, true);
    }

    /**
     * Closes the menu and then asks for confirmation. Only confirming sends request 1068, and
     * cancelling does nothing.
     */
    private void deleteTask(WorkVideoRemoveSubtitlesBean item, int position, BottomDialog dialog, View view) {
        dialog.dismiss();
        //是否要删除作品（"+taskName+"）？
        ConfirmDialog.show(requireActivity(),
                "温馨提示",
                "是否要删除作品（" + item.getTaskName() + "）？",
                "删除",
                "取消",
                new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // 调用接口
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("id", item.getId());
                        ApiClient.request(requireActivity(), "1068", params, new ResponseListener() {
                            @Override
                            public void onSuccess(String response) {
                                // Removes the row holding the deleted item, so the list matches
                                // the server without a reload.
                                workAdapter.remove(item);
                                showToast("删除成功!");
                            }

                            @Override
                            public void onFailed(String failedMessage) {
                                // On failure the row stays in the list.
                                showToast("删除失败!");
                            }
                        });

                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });


    }

}
