package com.melsara.sdk.domain;

import java.util.List;

public class ActivityData {
    private List<ActivityData$ListsBean> lists;

    public List<ActivityData$ListsBean> getLists() { return lists; }
    public void setLists(List<ActivityData$ListsBean> lists) { this.lists = lists; }
}
