package com.mg.dspsc.db.entity;

import androidx.room.ColumnInfo;

/**
 * One saved text of the HistoryRecords table (the DBHistoryRecords entity) read under the names the
 * history screens use: id = recordID, content = record, time = timeStamp (milliseconds).
 */
public class HistoryRecord {
    @ColumnInfo(name = "recordID")
    public int id;
    @ColumnInfo(name = "record")
    public String content;
    @ColumnInfo(name = "timeStamp")
    public long time;
}
