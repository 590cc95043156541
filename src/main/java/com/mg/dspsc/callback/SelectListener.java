package com.mg.dspsc.callback;

/**
 * <pre>
 *    desc   : 选中位置监听器
 * </pre>
 */
public interface SelectListener {

    /**
     * 当前位置被选中
     */
    void onSelect(int position);
}
