package com.mg.dspsc.network.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "MusicInfo")
public class DBMusicInfo {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "recordID")
    public int recordID;
    @ColumnInfo(name = "timeStamp")
    public long timeStamp = System.currentTimeMillis();
    @ColumnInfo(name = "url")
    public String url = "";
    @ColumnInfo(name = "typeid")
    public String typeid = "";
    @ColumnInfo(name = "typename")
    public String typename = "";
    @ColumnInfo(name = "name")
    public String name = "";
    @ColumnInfo(name = "md5")
    public String md5 = "";
    @ColumnInfo(name = "score")
    public String score = "";
    @ColumnInfo(name = "size")
    public String size = "";
    @ColumnInfo(name = "provider")
    public String provider = "";
    /**
     * A plain string column separate from the integer recordID key, so nothing in the entity stops
     * two rows from sharing the same id.
     */
    @ColumnInfo(name = "id")
    public String id = "";
    @ColumnInfo(name = "type")
    public String type = "0";  //0是录音，1是配音
}
