/*
 * Generic paging wrapper that keeps a total count, page number and page size as strings, plus two
 * lists of T, list and record, that are stored separately. The only logic is getPrefixUrl, which
 * folds two alternative prefix fields into one value.
 */
package com.mg.dspsc.network.bean;

import com.mg.dspsc.utils.StringUtil;

import java.util.List;

public class BaseDataResultBean<T> {

    private String count;//记录总数
    private List<T> list;
    private String outLineId;//模板类型名
    private String pageNo;//当前页号
    private String pageSize;//每页返回的记录数
    private String prefixUrl;//图片链接前缀
    /**
     * Has no getter or setter of its own and is read only through getPrefixUrl as the fallback.
     */
    private String urlPrefix;//图片链接前缀
    /**
     * Independent of list; callers must read whichever of the two lists the response filled.
     */
    private List<T> record;


    public String getCount() {
        return count;
    }

    public List<T> getList() {
        return list;
    }

    public String getOutLineId() {
        return outLineId;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getPrefixUrl() {
        // Returns prefixUrl when StringUtil.isNotEmpty accepts it, otherwise urlPrefix unchanged,
        // so with prefixUrl empty and urlPrefix set the result is urlPrefix, and if both are unset
        // it may be null.
        if(StringUtil.isNotEmpty(prefixUrl)){
            return prefixUrl;
        }
        return urlPrefix;
    }

    public List<T> getRecord() {
        return record;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setOutLineId(String outLineId) {
        this.outLineId = outLineId;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPrefixUrl(String prefixUrl) {
        this.prefixUrl = prefixUrl;
    }

    public void setRecord(List<T> record) {
        this.record = record;
    }
}
