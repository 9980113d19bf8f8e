package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/** A page of Delailul Hayrat: the y positions of its rows and the second each row starts in the chapter's sound. */
@Table(name = "DelailulHayratPage")
public class DelailulHayratPage extends Model {

    @Column(name = "page_id")
    public int pageId;
    @Column(name = "positions")
    public String positions;
    @Column(name = "times")
    public String times;

    private final List<Integer> positionList = new ArrayList<>();
    private final List<Long> timeList = new ArrayList<>();

    public String getPositions() {
        return positions;
    }

    public String getTimes() {
        return times;
    }

    public List<Integer> getPositionList() {
        return positionList;
    }

    public List<Long> getTimeList() {
        return timeList;
    }
}
