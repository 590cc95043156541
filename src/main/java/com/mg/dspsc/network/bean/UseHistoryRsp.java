package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * One page of the points history: {data: {records: [record]}}.
 */
public class UseHistoryRsp {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Record> records;

        public List<Record> getRecords() {
            return records;
        }
    }
}
