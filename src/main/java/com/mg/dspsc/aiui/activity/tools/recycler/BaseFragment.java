/*
 * Base for list fragments that wrap their content in a FlexibleLayout able to show normal, empty
 * and network-error states. onCreateView builds that layout, whose content view comes from
 * getLayoutId through inflateContent, then calls initData and loadData, and finally marks the
 * fragment initialized. The presenter gets this fragment as listener on every resume and has it
 * cleared in onDestroy. A retry from the layout creates the presenter if there is none yet,
 * otherwise calls onRefresh.
 */
package com.mg.dspsc.aiui.activity.tools.recycler;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mg.dspsc.R;

public abstract class BaseFragment<T extends BasePresenter, V> extends Fragment implements View.OnClickListener, ItemListener<V> {

    private LinearLayout topLayout;
    protected TextView titleView;
    protected TextView rightView;

    protected Context context;
    /**
     * onResume and onDestroy call it without a null check, so a subclass has to assign it before
     * the fragment first resumes.
     */
    public T presenter;

    /**
     * Set at the end of onCreateView; nothing here resets it.
     */
    protected boolean initialized;
    protected boolean hasData;

    protected FlexibleLayout flexibleLayout;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initChildViews(View root);

    protected abstract void onRefresh();

    protected abstract T createPresenter();

    /**
     * 创建具有弹性布局的根视图。
     * <p>
     * 它设置 FlexibleLayout 实例，该实例定义重试时的处理以及如何创建内容视图。
     *
     * @param inflater  用于扩充布局的 LayoutInflater
     * @param container 容器 ViewGroup
     * @return 返回配置的 FlexibleLayout 作为根视图
     */
    private ViewGroup createFlexibleLayout(LayoutInflater inflater, ViewGroup container) {
        flexibleLayout = new FlexibleLayout(context) {
            @Override
            public void onRetry() {
                // A retry while no presenter exists only creates one; onRefresh runs on a later
                // retry.
                if (presenter == null) {
                    presenter = createPresenter(); // 如果presenter不存在，则创建一个新实例
                } else {
                    onRefresh(); // 触发加载或数据的刷新
                }
            }

            @Override
            public ViewGroup createContentView() {
                return inflateContent(inflater, container);  // 扩充并返回内容视图
            }
        };
        return flexibleLayout;
    }

    /**
     * 扩充内容视图并设置基本 UI 组件。
     *
     * @param inflater  用于扩充布局的 LayoutInflater
     * @param container 容器 view group
     * @return 返回扩充的内容视图
     */
    private ViewGroup inflateContent(LayoutInflater inflater, ViewGroup container) {
        // 将内容视图扩充为 ViewGroup
        ViewGroup genericLayout = (ViewGroup) inflater.inflate(getLayoutId(), container, false);

        // 查找常用视图，例如标题和右侧文本
        titleView = genericLayout.findViewById(R.id.tv_title);
        rightView = genericLayout.findViewById(R.id.tv_right);

        // 为右侧文本设置单击监听器（如果存在）
        if (rightView != null) {
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightClick();
                }
            });
        }

        // 查找顶部布局
        topLayout = genericLayout.findViewById(R.id.top_layout);

        initChildViews(genericLayout); // 允许子视图初始化

        return genericLayout;
    }

    /**
     * Empty by default; only reached when the layout contains a tv_right view.
     */
    protected void onRightClick() {
    }



    protected void setTitleText(String text) {
        if (titleView != null)
            titleView.setText(text);
    }

    // 设置片段的状态，根据状态更新 UI
    public void setState(int state) {
        // 根据提供的状态值切换屏幕状态
        switch (state) {
            // Needs flexibleLayout, which exists only after onCreateView; values other than 0, 1
            // and 2 leave the state unchanged.
            case 0:
                flexibleLayout.setLayoutState(FlexibleLayout.State.Empty); // 将布局设置为空状态
                break;
            case 1:
                flexibleLayout.setLayoutState(FlexibleLayout.State.Normal); // 将布局设置为正常状态
                break;
            case 2:
                flexibleLayout.setLayoutState(FlexibleLayout.State.NetWorkError); // 将布局设置为网络错误状态
                break;
        }
    }

    protected void setTopBackgroundColor(int color) {
        if (topLayout != null) {
            // color is a color resource id resolved through context, so this needs context, which
            // is set only from onCreateView to onDestroyView.
            topLayout.setBackgroundColor(ContextCompat.getColor(context, color));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the hosting activity and cleared again in onDestroyView.
        context = getActivity();
        ViewGroup content = createFlexibleLayout(inflater, container);
        // initData runs before loadData, so whatever it prepares is in place when loading starts.
        initData();
        flexibleLayout.loadData();
        initialized = true;
        return content;
    }

    // 在片段销毁时清除监听器
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from the presenter, undoing the setListener call made in
        // onResume.
        presenter.clearListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (context != null) {
            context = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setListener(this);
    }

}
