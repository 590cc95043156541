package com.mg.dspsc.network.bean;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A writing tool: its title, description, prompt id, the template fields the user fills and
 * examples. Two entries are the same tool when title and prompt id match.
 */
public class SortInfo {
    public String title;
    public String content;
    public String promptId;
    public ArrayList<CreaterInfo> creaters;
    public ArrayList<ExampleBean> example;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SortInfo)) {
            return false;
        }
        SortInfo other = (SortInfo) o;
        return Objects.equals(title, other.title) && Objects.equals(promptId, other.promptId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, promptId);
    }
}
