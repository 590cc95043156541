package com.mg.dspsc.network.bean;

import android.os.Parcel;

import java.util.List;

/**
 * An AI assistant or tool that the chat talks as: its name, description, example questions, the
 * scripted opening (firstContent asked, secondContent answered) and the system text sent with
 * each question. A list entry like {@link TextBean}; passed to the chat screen as an extra.
 */
public class ToolsBean extends TextBean {
    public String name;
    public String desc;
    public List<TextBean> questionList;
    public String firstContent;
    public String secondContent;
    public String system;
    public String type;

    protected ToolsBean(Parcel in) {
        super(in);
        name = in.readString();
        desc = in.readString();
        questionList = in.createTypedArrayList(TextBean.CREATOR);
        firstContent = in.readString();
        secondContent = in.readString();
        system = in.readString();
        type = in.readString();
    }

    public static final Creator<ToolsBean> CREATOR = new Creator<ToolsBean>() {
        @Override
        public ToolsBean createFromParcel(Parcel in) {
            return new ToolsBean(in);
        }

        @Override
        public ToolsBean[] newArray(int size) {
            return new ToolsBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public List<TextBean> getQuestionList() {
        return questionList;
    }

    public String getSystem() {
        return system;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeTypedList(questionList);
        dest.writeString(firstContent);
        dest.writeString(secondContent);
        dest.writeString(system);
        dest.writeString(type);
    }
}
