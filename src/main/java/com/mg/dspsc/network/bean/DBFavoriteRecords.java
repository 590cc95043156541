package com.mg.dspsc.network.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Favorite record row. With autoGenerate, recordID 0 lets Room assign the id on insert.
 */
@Entity(tableName = "FavoriteRecords")
public class DBFavoriteRecords {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "recordID")
    public int recordID;
    @ColumnInfo(name = "timeStamp")
    public long timeStamp = System.currentTimeMillis();
    @ColumnInfo(name = "record")
    public String record = "";
}
