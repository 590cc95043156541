/*
 * Shows a paged list of works: the current user's works stored in the local database come first,
 * followed by tasks fetched page by page from the server through ApiClient. Pull-to-refresh and
 * load-more both go through loadWorks, which shares currentPage with its callbacks; the callbacks
 * roll the page back when a request fails or a later page comes back empty. When a full reload
 * finds the newest server task still generating, a Timer repeats page-one requests that only patch
 * that one row. Tapping a row opens one of two activities or shows a status toast. A bottom menu
 * renames or deletes a task and then updates the adapter in place.
 */
package com.mg.dspsc.aiui.fragment;

import com.mg.dspsc.callback.ResponseListener;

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
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.activity.VideoWorkActivity;
import com.mg.dspsc.aiui.activity.VideoWorkActivity2;
import com.mg.dspsc.aiui.adapter.rv.WorkAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.network.bean.BaseDataResultBean2;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.WorkTaskBean3;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WorkListFragment2 extends BaseFragment {
    private TextView tipView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private WorkAdapter<WorkTaskBean3> adapter;
    // Rows of the works kept on this device (table WorkInfo), listed above the server's tasks
    private List<WorkTaskBean3> localRows = new ArrayList<>();
    private LiveData<List<DBWorkInfo>> localWorks;

    /**
     * Page last requested from the server, counted from 1. Load-more increments it before the
     * request, and a failed or empty page decrements it again, so the next load-more asks for the
     * same page.
     */
    private int currentPage = 1;
    /**
     * Non-null only while polling. Every cancel also sets it to null, so startRefreshTimer's null
     * check can create a fresh timer later.
     */
    private Timer refreshTimer;
    /**
     * With a 60-second period, ticks 1 to 59 each poll (the first at once) and tick 60 cancels, so
     * polling stops after 59 requests, roughly 58 minutes.
     */
    private final int maxRefreshCount = 60;
    private int refreshCount = 0;

    private ViewGroup titleLayout;
    private ImageView backButton;

    /**
     * Must run before setupViews and initList, which use these fields; onCreateView keeps that
     * order.
     */
    private void initViews(View root) {
        titleLayout = root.findViewById(R.id.work_title_layout);
        backButton = root.findViewById(R.id.m_back_iv);
        tipView = root.findViewById(R.id.tv_tip);
        recyclerView = root.findViewById(R.id.work_rv);
        refreshLayout = root.findViewById(R.id.smartRefreshLayout);
    }

    private void setupViews() {
        setViewVisible(titleLayout, false);
        initList();
        // Compares simple class names: inside MainActivity the back arrow is hidden, and in any
        // other host it finishes that activity.
        if (MainActivity.class.getSimpleName().equals(requireActivity().getClass().getSimpleName())) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requireActivity().finish();
                }
            });
        }
    }

    /**
     * Builds the adapter and wires refresh and load-more. The autoRefresh call at the end fires
     * the refresh listener, which makes the first page-one request.
     */
    private void initList() {
        adapter = new WorkAdapter<>();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                WorkTaskBean3 task = WorkListFragment2.this.adapter.getItem(position);
                Logger2.log(GsonUtils.beanToJson(task));
                // A work kept on the device opens in VideoWorkActivity. Rows where
                // isGenerating() is true only get a wait toast. Error rows show their message,
                // or a generic failure toast if it is empty. All other rows open VideoWorkActivity2.
                if (task.getLocalWork() != null) {
                    VideoWorkActivity.start(requireContext(), task.getLocalWork());
                } else if (task.isGenerating()) {
                    showToast("生成中，请耐心等待");
                } else if (task.isError()) {
                    if (StringUtil.isEmpty(task.getMessage())) {
                        showToast("生成失败");
                    } else {
                        showErrorDetail(task.getMessage() + ";" + task.getId());
                    }
                } else {
                    VideoWorkActivity2.launch(requireContext(), task);
                }
            }
        });
        // Only the iv_more child opens the item menu; other child clicks are ignored.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter1, view, position));
        adapter.setAnimationEnable(true);
        // Shown by the adapter whenever it holds no rows.
        View inflate = LayoutInflater.from(requireActivity()).inflate(R.layout.item_empty_movie, null);
        adapter.setEmptyView(inflate);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Adds a 10dp gap below every item; dip2px converts it to pixels for the screen density.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, Utils.dip2px(requireContext(), 10.0F));
            }
        });
        refreshLayout.setOnRefreshListener(layout -> {
            onRefreshListener(layout);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            onLoadMore(layout);
        });
        refreshLayout.autoRefresh();
    }

    /**
     * Passes false for isTimerRefresh, so loadWorks takes the append branch for any page above 1.
     */
    private void onLoadMore(RefreshLayout layout) {
        currentPage++;
        loadWorks(currentPage, false);
    }

    /**
     * Page 1 without the timer flag replaces the whole list and puts the local rows back on top.
     */
    private void onRefreshListener(RefreshLayout layout) {
        currentPage = 1;
        loadWorks(currentPage, false);
    }

    /**
     * Stops both spinners as successful; used when no user is logged in, so the pull gesture does
     * not hang.
     */
    private void resetRefreshState() {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // RxBus registration here is paired with the unregister in onDestroy.
        View inflate = inflater.inflate(R.layout.fragment_work, null);
        initViews(inflate);
        RxBus.get().register(this);
        setupViews();
        return inflate;
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData event) {
        if ("REFRESH_LIST".equals(event.title)) {
            if (adapter == null) {
                return;
            }
            if (event.index < 0 || event.index >= adapter.getItemCount()) {
                return;
            }
            adapter.notifyItemChanged(event.index);
        } else if ("REFRESH_WORK_LIST".equals(event.title)) {
            currentPage = 1;
            loadWorks(currentPage, false);
        }
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == R.id.iv_more) {
            showItemMenu(position);
        }
    }

    /**
     * The task read here is captured by the rename and delete handlers, so they act on this object
     * even if rows move later.
     */
    private void showItemMenu(int position) {
        WorkTaskBean3 task = adapter.getItem(position);
        // The same isGenerating() check is repeated in the rename and delete handlers.
        if (task.isGenerating()) {
            showToast("生成中，请耐心等待");
            return;
        }
        BottomDialog.Builder builder = new BottomDialog.Builder<>(requireActivity());
        builder.setContentView(R.layout.dialog_more)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.cancel_tv, (dialog, v) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.rename_tv, (dialog, v) -> onRenameClick(task, position, dialog, v))
                .setOnClickListener(R.id.del_tv, (dialog, v) -> onDeleteConfirm(task, dialog, v));
        builder.show();
    }

    /**
     * The menu is dismissed in both branches, unlike rename, which leaves it open for a generating
     * task.
     */
    private void onDeleteConfirm(WorkTaskBean3 task, BottomDialog dialog, View view) {
        if (task.isGenerating()) {
            showToast("未结束的任务无法删除");
        } else {
            deleteTask(task);
        }
        dialog.dismiss();
    }

    private void onRenameClick(WorkTaskBean3 task, int position, BottomDialog dialog, View view) {
        if (task.isGenerating()) {
            showToast("未完成的作品无法重命名");
            return;
        }
        showRenameDialog(position);
        dialog.dismiss();
    }

    /**
     * findViewById is called on the builder before show, so the field can be prefilled with the
     * current name.
     */
    private void showRenameDialog(int position) {
        WorkTaskBean3 task = adapter.getItem(position);
        BottomDialog.Builder builder = new BottomDialog.Builder<>(requireActivity());
        builder.setContentView(R.layout.dialog_rename)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        EditText editText = (EditText) builder.findViewById(R.id.rename_et);
        editText.setText(task.getTaskName());

        builder.setOnClickListener(R.id.cancel_tv, (dialog, v) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.submit_tv, (dialog, v) -> onRenameConfirm(editText, task, position, dialog, v));
        builder.show();
    }

    /**
     * An empty name only shows a toast and leaves the dialog open for another try.
     */
    private void onRenameConfirm(EditText editText, WorkTaskBean3 task, int position, BottomDialog dialog, View view) {
        String newName = editText.getText().toString();
        if (StringUtil.isEmpty(newName)) {
            ToastHelper.show(requireActivity(), "请输入名称");
        } else {
            renameTask(task, newName, position);
            dialog.dismiss();
        }
    }

    /**
     * The loading dialog is dismissed on both outcomes. On success the same task object is removed
     * from the adapter, so no reload is needed.
     */
    private void deleteTask(WorkTaskBean3 task) {
        showLoadingDialog("删除中...");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", task.getId());
        params.put("taskName", task.getTaskName());
        ApiClient.request(requireActivity(), "1038", params, new ResponseListener() {
            @Override
            public void onFailed(String response) {
                showToast("删除失败!");
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                showToast("删除成功!");
                dismissLoadingDialog();
                adapter.remove(task);
            }
        });
    }

    /**
     * The local name changes only after the server reports success.
     */
    private void renameTask(WorkTaskBean3 task, String newName, int position) {
        showLoadingDialog("重命名中...");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", task.getId());
        params.put("taskName", newName);
        ApiClient.request(requireActivity(), "1037", params, new ResponseListener() {
            @Override
            public void onFailed(String response) {
                showToast("重命名失败!");
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                showToast("重命名成功!");
                task.setTaskName(newName);
                // The row index is looked up again instead of using position, because rows can
                // shift between opening the dialog and the reply (local rows re-listed on resume,
                // a delete). A task no longer in the list gets no redraw.
                int index = adapter.getData().indexOf(task);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns at once when the fragment is no longer attached. Without a login it resets the page
     * and stops the spinners after one second instead of requesting.
     */
    private void loadWorks(int page, boolean isTimerRefresh) {
        Logger2.log("转圈前");
        Logger2.log("shua111" + (!isAdded()));
        Logger2.log("shua133" + (!isResumed()));
        if (!isAdded() || getActivity() == null) {
            return;
        }
        Logger2.log("转圈后");
        if (!UserManager.getInstance().isLoggedIn()) {
            currentPage = 1;
            postDelayed(() -> resetRefreshState(), 1000);
            return;
        }
        if (currentPage < 1) {
            currentPage = 1;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The request uses page, not currentPage; the clamp above only guards the shared counter.
        params.put("currentPage", page);
        // Pages hold up to 20 records.
        params.put("pageSize", 20);
        ApiClient.request(requireActivity(), "1031", params, new ResponseListener() {
            @Override
            public void onFailed(String response) {
                // Rolls back only if currentPage still equals the failed page, so a later refresh
                // that reset it to 1 is not undone. Example: load-more to page 3 fails, and
                // currentPage returns to 2.
                if (page > 1 && currentPage == page) {
                    currentPage--;
                }
                if (getActivity() == null || isDetachedOrDestroyed() || refreshLayout == null) {
                    return;
                }
                dismissLoadingDialog();
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String response) {
                // Parses the whole reply into the generic wrapper; a null result means the body
                // gave no object.
                BaseNetBean<BaseDataResultBean2<WorkTaskBean3>> data = GsonUtils.buildGson().fromJson(response, new TypeToken<BaseNetBean<BaseDataResultBean2<WorkTaskBean3>>>() {
                }.getType());
                if (data == null) {
                    showToast("获取作品列表失败");
                    if (isDetachedOrDestroyed() || refreshLayout == null) {
                        return;
                    }
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                if (page == 1) {
                    // A timer poll never replaces the list. It touches only the newest server row,
                    // below the local works, and only once it is no longer isGenerating().
                    if (isTimerRefresh) {
                        // Polling: once the newest work has finished, stop the timer and update its row
                        // (an empty first page, e.g. after the work was deleted, has no row to update)
                        java.util.List<WorkTaskBean3> records = data.getData().getRecords();
                        WorkTaskBean3 newTask = records == null || records.isEmpty() ? null : records.get(0);
                        if (newTask != null && !newTask.isGenerating()) {
                            // The row is patched only while a timer exists, so a reply arriving
                            // after polling was cancelled changes nothing.
                            if (refreshTimer != null) {
                                refreshTimer.cancel();
                                refreshTimer = null;
                                // Local rows fill indexes 0 to localRows.size() - 1, so the newest
                                // server row sits at that size. Example: with 2 local works, row 2
                                // is replaced.
                                adapter.setData(localRows.size(), newTask);
                                adapter.notifyItemChanged(localRows.size());
                            }
                        }
                    } else {
                        // After a full reload, polling starts only if the newest record is still
                        // isGenerating().
                        adapter.setList(data.getData().getRecords());
                        adapter.addData(0, localRows);
                        refreshLayout.finishRefresh(true);
                        if (data.getData().getRecords() != null && !data.getData().getRecords().isEmpty()) {
                            WorkTaskBean3 newTask = data.getData().getRecords().get(0);
                            if (newTask.isGenerating()) {
                                startRefreshTimer();
                            }
                        }
                    }
                } else {
                    // An empty later page marks the end of the list and undoes the increment from
                    // onLoadMore. Example: page 4 comes back empty, so currentPage returns to 3.
                    if (data.getData().getRecords() == null || data.getData().getRecords().isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        currentPage--;
                    } else {
                        adapter.addData(data.getData().getRecords());
                        refreshLayout.finishLoadMore(true);
                    }
                }
                if (getActivity() == null || isDetached() || refreshLayout == null) {
                    return;
                }
                // The loading dialog is closed one second after a successful reply, on every
                // branch that reaches here.
                postDelayed(() -> dismissLoading(), 1000);
            }

            private void dismissLoading() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailed(String s, String message) {
                showToast(message);
                if (page > 1 && currentPage == page) {
                    currentPage--;
                }
                if (getActivity() == null || isDetachedOrDestroyed() || refreshLayout == null) {
                    return;
                }
                dismissLoadingDialog();
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    // Reloads the first page once a minute while the newest work is generating, at most maxRefreshCount times
    private void startRefreshTimer() {
        // The null check keeps a single timer running. The delay of 0 makes the first poll
        // immediate, and each later poll follows 60 seconds apart.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshCount = 0;
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshCount++;
                    if (refreshCount >= maxRefreshCount) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                    } else {
                        loadWorks(1, true);
                    }
                }
            }, 0, 60 * 1000);
        }
    }

    /**
     * Lists the signed-in user's works kept on this device, newest first, above the server's tasks.
     * Read again on each resume, so a sign-in or sign-out on another screen shows; the rows follow
     * the table's later writes (a work saved or composed).
     */
    @Override
    public void onResume() {
        super.onResume();
        // Drops the previous query's observer so repeated resumes do not stack observers on old
        // LiveData.
        if (localWorks != null) {
            localWorks.removeObservers(getViewLifecycleOwner());
        }
        localWorks = DBManager.getWorkInfoDb().queryByUser(UserManager.userId);
        localWorks.observe(getViewLifecycleOwner(), works -> {
            // Rebuilds the local rows, then keeps only the server rows already shown (those
            // without a local work). Old local rows are dropped, and the loaded server pages stay
            // in their order below the new ones.
            localRows = new ArrayList<>();
            for (DBWorkInfo work : works) {
                localRows.add(WorkTaskBean3.of(work));
            }
            List<WorkTaskBean3> rows = new ArrayList<>(localRows);
            for (WorkTaskBean3 task : adapter.getData()) {
                if (task.getLocalWork() == null) {
                    rows.add(task);
                }
            }
            adapter.setList(rows);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Cancelling here stops polls from reaching a destroyed fragment.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        releaseResources();
    }
}
