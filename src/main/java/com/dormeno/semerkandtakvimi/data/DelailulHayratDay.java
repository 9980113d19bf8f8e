package com.dormeno.semerkandtakvimi.data;

/** A chapter of Delailul Hayrat (res/raw/delailul_hayrat_chapters): its first page, page count and sound name. */
public class DelailulHayratDay {

    private int pageNo;
    private Integer pageNum;
    private String chapter;

    public int getPageNo() {
        return pageNo;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public String getChapter() {
        return chapter;
    }
}
