package com.mg.dspsc.aiui.adapter.rv;

import com.mg.dspsc.network.bean.RecordsVideoSecondCreationBean;

/**
 * The second-creation works list: the rows of {@link WorkAdapter} for RecordsVideoSecondCreationBean.
 */
public class WorkListAdapter extends WorkAdapter<RecordsVideoSecondCreationBean> {
}
