/*
 * Bill listing response in which status and descinfo sit beside two places where HistoryBean rows
 * can arrive: a top-level history list and a DataBean that holds a count and its own list.
 * HistoryBean is a flat record of string fields for one bill with two additions: getDescription
 * falls back to desc, and an isExpanded flag that defaults to false and is changed only through
 * its setter. Every other accessor stores or returns its field unchanged, and no list is
 * initialised, so any of them can be null.
 */
package com.mg.dspsc.network.bean;

import com.mg.dspsc.utils.StringUtil;

import java.util.List;

public class Bills {

    /**
     * Rows can be held here or in history; the two lists are independent, neither is merged into
     * the other, and either may be null.
     */
    private DataBean data;
    private String descinfo;
    private String status;
    private List<HistoryBean> history;

    public DataBean getData() {
        return data;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public String getStatus() {
        return status;
    }

    public List<HistoryBean> getHistory() {
        return history;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class DataBean {
        /**
         * Kept as text and never compared with the size of list, so the two can disagree; callers
         * must parse it before doing arithmetic.
         */
        private String count;
        private List<HistoryBean> list;

        public String getCount() {
            return count;
        }

        public List<HistoryBean> getList() {
            return list;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setList(List<HistoryBean> list) {
            this.list = list;
        }
    }

    /**
     * One bill row; every field is a string, including fee, time, type and state, so numeric or
     * date handling, and comparing type with an int code, need parsing first.
     */
    public static class HistoryBean {

        private String bill_id;
        /**
         * Serves as the fallback that getDescription returns when description is empty.
         */
        private String desc;
        private String description;
        private String email;
        private String fee;
        private String id;
        private String id_card;
        private String lvl;
        private String name;
        private String phone;
        private String state;
        private String state_msg;
        private String time;
        private String tradeno;
        private String type;
        private String userid;
        /**
         * Counts and durations arrive as strings; parse them before arithmetic and handle null or
         * non-numeric text.
         */
        private String aiimg_num;
        private String video_duration;
        /**
         * The fields from here to header_type are held on the same row as the bill data and are
         * plain strings with no format check.
         */
        private String enterprise_address;
        private String enterprise_phone;
        private String bank_account;
        private String open_bank;
        private String tax_id;
        private String header_title;
        private String header_type;
        private String from_desc;

        public String getAiimg_num() {
            return aiimg_num;
        }

        public String getBank_account() {
            return bank_account;
        }

        public String getBill_id() {
            return bill_id;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescription() {
            // Chooses desc whenever StringUtil.isEmpty rejects description: with description empty
            // and desc "refund" the result is "refund", while description "monthly plan" is
            // returned unchanged; if both are unset the result may be null.
            if (StringUtil.isEmpty(description)) {
                return desc;
            }
            return description;
        }

        public String getEmail() {
            return email;
        }

        public String getEnterprise_address() {
            return enterprise_address;
        }

        public String getEnterprise_phone() {
            return enterprise_phone;
        }

        public String getFee() {
            return fee;
        }

        public String getFrom_desc() {
            return from_desc;
        }

        public String getHeader_title() {
            return header_title;
        }

        public String getHeader_type() {
            return header_type;
        }

        public String getId() {
            return id;
        }

        public String getId_card() {
            return id_card;
        }

        public String getLvl() {
            return lvl;
        }

        public String getName() {
            return name;
        }

        public String getOpen_bank() {
            return open_bank;
        }

        public String getPhone() {
            return phone;
        }

        public String getState() {
            return state;
        }

        public String getState_msg() {
            return state_msg;
        }

        public String getTax_id() {
            return tax_id;
        }

        public String getTime() {
            return time;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getType() {
            return type;
        }

        public String getUserid() {
            return userid;
        }

        public String getVideo_duration() {
            return video_duration;
        }

        public void setAiimg_num(String aiimg_num) {
            this.aiimg_num = aiimg_num;
        }

        public void setBank_account(String bank_account) {
            this.bank_account = bank_account;
        }

        public void setBill_id(String bill_id) {
            this.bill_id = bill_id;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Only sets description; getDescription still falls back to desc when the stored value is
         * empty, so setting an empty value does not blank the result while desc has text.
         */
        public void setDescription(String description) {
            this.description = description;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEnterprise_address(String enterprise_address) {
            this.enterprise_address = enterprise_address;
        }

        public void setEnterprise_phone(String enterprise_phone) {
            this.enterprise_phone = enterprise_phone;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setFrom_desc(String from_desc) {
            this.from_desc = from_desc;
        }

        public void setHeader_title(String header_title) {
            this.header_title = header_title;
        }

        public void setHeader_type(String header_type) {
            this.header_type = header_type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public void setLvl(String lvl) {
            this.lvl = lvl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOpen_bank(String open_bank) {
            this.open_bank = open_bank;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setState_msg(String state_msg) {
            this.state_msg = state_msg;
        }

        public void setTax_id(String tax_id) {
            this.tax_id = tax_id;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setVideo_duration(String video_duration) {
            this.video_duration = video_duration;
        }

        /**
         * Not one of the bill's data fields; starts false on every new row and changes only
         * through setExpanded.
         */
        private boolean isExpanded = false;

        public boolean isExpanded() {
            return isExpanded;
        }

        public void setExpanded(boolean isExpanded) {
            this.isExpanded = isExpanded;
        }
    }
}
