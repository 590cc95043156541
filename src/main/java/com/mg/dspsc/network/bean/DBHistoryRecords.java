package com.mg.dspsc.network.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * History record row. With autoGenerate, recordID 0 lets Room assign the id on insert.
 */
@Entity(tableName = "HistoryRecords")
public class DBHistoryRecords {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "recordID")
    public int recordID;
    @ColumnInfo(name = "timeStamp")
    public long timeStamp = System.currentTimeMillis();
    @ColumnInfo(name = "record")
    public String record = "";
}
