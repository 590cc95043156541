/*
 * Lists the user's video second-creation works in pages, with pull-to-refresh, load-more and a
 * floating refresh button. All three triggers end in loadPage, which sends request code "1031"
 * with the page number and pageSize; page 1 replaces the adapter data and later pages append to
 * it. currentPage is the shared page cursor: both refresh paths reset it, load-more advances it
 * and a failed load rolls it back. Tapping an item opens its result, and the more button opens a
 * bottom sheet whose export, rename and delete actions download the file or call codes "1037" and
 * "1038", then patch the adapter in place. Download progress appears in a separate LoadingDialog
 * that this class's dismissLoadingDialog also hides.
 */
package com.mg.dspsc.aiui.fragment;

import logger.util.log.Logger2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.hjq.window.EasyWindow;
import com.hjq.window.draggable.SpringBackDraggable;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.tools.VideoRemoveSubtitlesSelectActivity;
import com.mg.dspsc.aiui.adapter.rv.WorkListAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog2;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.databinding.FragmentWorkListBinding;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.network.bean.BaseDataResultBean2;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.RecordsVideoSecondCreationBean;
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
import java.util.Map;

public class WorkListFragment3 extends BaseVBFragment<FragmentWorkListBinding> {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView statusView;

    private WorkListAdapter workAdapter;
    /**
     * The page number starts at 1 and is 1-based; the refresh paths set it back to 1 and
     * onLoadMore raises it before the request is sent.
     */
    int currentPage = 1;
    /**
     * Sent as pageSize with every request; paging stops only when a later page comes back empty,
     * not when a page is shorter than this.
     */
    final int pageSize = 20;

    /**
     * This dialog is separate from the base loading dialog; it is created by the first export and
     * then reused.
     */
    private LoadingDialog downloadDialog;

    @Override
    protected void initViews() {
        statusView = getBinding().statusText;
        recyclerView = getBinding().recyclerView;
        refreshLayout = getBinding().refreshLayout;

        // initRecyclerView ends with autoRefresh, so loading the first page starts while the views
        // are being set up.
        initRecyclerView();

        showFloatWindow();
    }

    private void initRecyclerView() {
        workAdapter = new WorkListAdapter();
        workAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        workAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
        workAdapter.setAnimationEnable(true);

        // Shown by the adapter whenever its list is empty, for example when page 1 returns no
        // data.
        View emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_empty_movie,null);
        workAdapter.setEmptyView(emptyView);

        recyclerView.setAdapter(workAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        // Every item gets 10dp of space below it, the last one included.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Add bottom margin of 10dp
                int spacing = Utils.dip2px(requireContext(), 10); // 10dp
                outRect.set(0, 0, 0, spacing);
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // autoRefresh shows the refresh header and fires onRefresh, so the first load shows the
        // header rather than the blocking dialog.
        refreshLayout.autoRefresh();
    }

    protected void showFloatWindow() {
        // The window sits at the bottom end of the screen and springs back after being dragged,
        // and its refresh icon calls refreshList.
        EasyWindow.with(requireActivity())
                // 设置布局
                .setContentView(R.layout.layout_easy_window)
                .setDraggable(new SpringBackDraggable())
                .setGravity(Gravity.BOTTOM | Gravity.END)
                .setXOffset(0)
                .setYOffset(-60)
                .setImageDrawable(R.id.refresh_iv, R.mipmap.bg_refresh_work)
                .setOnClickListener(R.id.refresh_iv, this::onRefreshClick)
                .show();
    }

    private void onRefreshClick(EasyWindow<?> easyWindow, ImageView imageView) {
        refreshList();
    }

    /**
     * 刷新
     */
    public void refreshList() {
        // This differs from onRefresh only in showing the blocking "please wait" dialog instead of
        // relying on the pull-down header.
        currentPage = 1;
        loadPage(currentPage, true);
    }

    private void onRefresh(RefreshLayout refreshLayout){
        currentPage = 1;
        loadPage(currentPage, false);
    }

    private void onLoadMore(RefreshLayout refreshLayout){
        // The page is advanced before the request. If the request fails, loadPage moves it back so
        // the next load-more asks for the same page again; for example, 3 becomes 4, the request
        // fails, and it returns to 3.
        currentPage++;
        loadPage(currentPage, false);
    }

    /**
     * Page 1 hands its records to setList and ends with finishRefresh(true). Later pages go through
     * addData and end with finishLoadMore(true) when records arrive, or finishLoadMoreWithNoMoreData when data is null or empty. The
     * dialog is dismissed only when this call showed it, on success and failure alike.
     */
    private void loadPage(int pageNo, boolean showLoading) {
        if (showLoading) {
            showLoadingDialog("请稍后");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", pageNo);
        params.put("pageSize", pageSize);
        ApiClient.requestJson(requireActivity(), "1031", GsonUtils.beanToJson(params), new ResponseListener() {
            @Override
            public void onSuccess(String str) {
                // A TypeToken keeps the nested generic types, which a plain Class argument would
                // lose, so the records come back typed as RecordsVideoSecondCreationBean.
                BaseNetBean<BaseDataResultBean2<RecordsVideoSecondCreationBean>> listBaseNetBean = GsonUtils.buildGson().fromJson(str, new TypeToken<BaseNetBean<BaseDataResultBean2<RecordsVideoSecondCreationBean>>>() {
                }.getType());
                // The branch goes by the pageNo that was requested, not by the current value of
                // currentPage, which may have changed while the request was running.
                if (pageNo > 1) {
                    if (listBaseNetBean.getData() != null) {
                        workAdapter.addData(listBaseNetBean.getData().getRecords());
                    }
                    if (listBaseNetBean.getData() != null &&
                            !listBaseNetBean.getData().getRecords().isEmpty()) {
                        refreshLayout.finishLoadMore(true);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // When data is null on page 1, an empty list replaces the contents, so the
                    // empty view appears.
                    workAdapter.setList(listBaseNetBean.getData() != null ? listBaseNetBean.getData().getRecords() : new ArrayList<RecordsVideoSecondCreationBean>());
                    refreshLayout.finishRefresh(true);
                }
                if (showLoading) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String message) {
                // Both finishRefresh and finishLoadMore get false, so whichever gesture started the request is
                // ended.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                // The rollback happens only if no refresh has moved the cursor since this request
                // was sent. If load-more asks for page 4 and the user then refreshes (currentPage
                // = 1), a later failure of page 4 leaves 1 alone. A failure on page 1 never
                // decrements.
                if (pageNo > 1 && currentPage == pageNo) {
                    currentPage--;
                }
                if (showLoading) {
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int index) {
        RecordsVideoSecondCreationBean bean = (RecordsVideoSecondCreationBean) workAdapter.getItem(index);
        Logger2.debug(GsonUtils.beanToJson(bean));
        // An item for which isGenerating() is true only gets a toast. This runs before isError,
        // so such an item never reports failure.
        if (bean.isGenerating()) {
            showToast("生成中，请耐心等待");
            return;
        }
        if (bean.isError()) {
            showToast("生成失败");
        } else {
            // Completed items open the selection screen with their result and the title string
            // passed here.
            VideoRemoveSubtitlesSelectActivity.start(requireActivity(), bean.getResult(), "视频二创");
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int index) {
        // Only the more button is handled; clicks on other child views do nothing.
        if (view.getId() == R.id.iv_more) {
            showMoreDialog(index);
        }
    }

    private void showMoreDialog(int index) {
        final RecordsVideoSecondCreationBean bean = (RecordsVideoSecondCreationBean) workAdapter.getItem(index);
        // Items still generating are turned away before the permission check, so they never
        // trigger a permission request.
        if (bean.isGenerating()) {
            showToast("生成中，请耐心等待");
            return;
        }
        // Without storage permission the user is sent to the permission request and no sheet
        // opens; the more button has to be tapped again after permission is granted.
        if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionDescArray = new ArrayList<>();
            permissionDescArray.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), permissionDescArray, permissions);
            return;
        }
        BottomDialog.Builder builder = new BottomDialog.Builder(requireActivity());
        builder.setContentView(R.layout.dialog_more2)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        builder.setOnClickListener(R.id.cancel_tv, ((dialog, view) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        }));
        // Each action captures the bean and the index it had when the sheet opened.
        builder.setOnClickListener(R.id.export_tv, ((dialog, view) -> downloadWork(bean, dialog, view)));
        builder.setOnClickListener(R.id.rename_tv, ((dialog, view) -> onRenameClick(bean, index, dialog, view)));
        builder.setOnClickListener(R.id.del_tv, ((dialog, view) -> deleteWork(bean, index, dialog, view)));
        builder.show();
    }

    private void onRenameClick(RecordsVideoSecondCreationBean bean, int position, BottomDialog dialog, View view) {
        // For unfinished works the method returns before dismissing, so the more sheet stays open
        // behind the toast.
        if (!bean.isSuccess()) {
            showToast("未完成的作品无法重命名");
            return;
        }
        showRenameDialog(position);
        dialog.dismiss();
    }

    private void showRenameDialog(int position) {
        // The bean is read again from the adapter at the given position, and its current name
        // fills the edit field.
        RecordsVideoSecondCreationBean bean = (RecordsVideoSecondCreationBean) workAdapter.getItem(position);
        BottomDialog.Builder builder = new BottomDialog.Builder(requireActivity());
        builder.setContentView(R.layout.dialog_rename)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        final EditText nameEditText = (EditText) builder.findViewById(R.id.rename_et);
        nameEditText.setText(bean.getTaskName());

        builder.setOnClickListener(R.id.cancel_tv, ((dialog, view) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        }));

        builder.setOnClickListener(R.id.submit_tv, ((dialog, view) -> submitRename(nameEditText, bean, position, dialog, view)));
        builder.show();
    }

    private void submitRename(EditText nameEditText, RecordsVideoSecondCreationBean bean, int position, BottomDialog dialog, View view) {
        final String taskName = nameEditText.getText().toString();
        // An empty name only shows a toast and keeps the rename dialog open.
        if (StringUtil.isEmpty(taskName)) {
            ToastHelper.show(requireActivity(), "请输入名称");
        } else {
            // The dialog closes before the request, so a failed rename only shows a toast and the
            // entered name is not kept.
            dialog.dismiss();
            Map<String, Object> map = new HashMap<>();
            map.put("id", bean.getId());
            map.put("taskName", taskName);
            ApiClient.request(requireActivity(), "1037", map, new ResponseListener() {
                @Override
                public void onSuccess(String str) {
                    // The name is changed locally only after the server accepts it. The row is
                    // found again with indexOf because the list may have changed during the
                    // request, and nothing is redrawn when the bean is no longer in it.
                    bean.setTaskName(taskName);
                    int index = workAdapter.getData().indexOf(bean);
                    if (index >= 0) {
                        workAdapter.notifyItemChanged(index);
                    }
                    showToast("重命名成功!");
                }

                @Override
                public void onFailed(String message) {
                    showToast("重命名失败!");
                }
            });
        }
    }

    private void deleteWork(RecordsVideoSecondCreationBean bean, int index, BottomDialog dialog, View view) {
        // The more sheet closes first, and nothing is sent unless the confirmation dialog is
        // confirmed.
        dialog.dismiss();
        ConfirmDialog.show(requireActivity(), "温馨提示", "是否要删除作品（" + bean.getTaskName() + "）？", "删除", "取消", new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onDialogConfirm() {
                Map<String, Object> map = new HashMap<>();
                map.put("id", bean.getId());
                ApiClient.request(requireActivity(), "1038", map, new ResponseListener() {
                    @Override
                    public void onSuccess(String str) {
                        // On success the bean's current position is given to removeAt instead of
                        // reloading the list.
                        int pos = workAdapter.getData().indexOf(bean);
                        if (pos >= 0) {
                            workAdapter.removeAt(pos);
                        }
                        showToast("删除成功!");
                    }

                    @Override
                    public void onFailed(String message) {
                        showToast("删除失败!");
                    }
                });
            }

            @Override
            public void onDialogCancel() {

            }
        });
    }

    private void downloadWork(RecordsVideoSecondCreationBean bean, BottomDialog dialog, View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Users without VIP are sent to the VIP center before the completion check, so they never
        // see the unfinished-work toast.
        if (!VipManager.getInstance().isVip()) {
            Utils.goVipCenter(requireActivity(), 0);
            return;
        }
        if (!bean.isSuccess()) {
            showToast("未完成的作品无法下载");
            return;
        }
        try {
            // Only the first export creates the dialog and sets its 0% text; later exports reuse
            // it and get their text from onDownloading.
            if (downloadDialog == null) {
                downloadDialog = new LoadingDialog(requireActivity());
                downloadDialog.showDialogWithText("下载中:0%");
            }
            // The name comes from the current time in milliseconds, so each export gets its own
            // file in the temporary directory.
            final String downloadfileName = System.currentTimeMillis() + ".mp4";
            // new URL throws for a malformed result string, and the catch below handles that the
            // same way as a failed download.
            DownloadUtil.get().download(new URL(bean.getResult()), CommonConfig.getTmpPath(), downloadfileName, new DownloadUtil.OnDownloadListener() {
                /**
                 * 下载成功*/
                @Override
                public void onDownloadSuccess(File file) {
                    // The save step is posted, then builds the path from getTmpPath() and the
                    // generated name, which the download was given as its target.
                    post(() -> saveDownloaded(file, downloadfileName));
                }

                private void saveDownloaded(File file, String downloadfileName) {
                    FileUtil.saveToMediaStore(new File(CommonConfig.getTmpPath() + downloadfileName), requireActivity());
                    // This calls this class's override, so it also hides downloadDialog.
                    dismissLoadingDialog();
                }

                /**
                 * 下载进度
                 */
                @Override
                public void onDownloading(final int progress) {

                    post(new Runnable() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void run() {
                            // Progress updates that arrive after the activity is gone or finishing
                            // are dropped.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (downloadDialog != null) {
                                downloadDialog.showDialogWithText("下载中:" + progress + "%");
                            }
                        }
                    });
                }

                /* 下载出错*/
                @Override
                public void onDownloadFailed(Exception e) {
                    //下载失败
                    dismissLoadingDialog();
                    // A failed download hides the dialogs, shows a toast and logs only the
                    // exception message.
                    showToast("下载失败");
                    Logger2.error(e.getMessage());
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the download ends the same way as a failed
            // download.
            e.printStackTrace();
            Logger2.debug(e.getMessage());
            dismissLoadingDialog();
            showToast("下载失败");
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // The inherited dismissal runs first; downloadDialog is hidden only while the activity is
        // still alive, so the dismissal from the download paths also closes the progress dialog.
        super.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isFinishing() && downloadDialog != null) {
            downloadDialog.hideDialog();
        }
    }
}
