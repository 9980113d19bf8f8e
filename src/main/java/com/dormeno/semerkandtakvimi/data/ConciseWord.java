/*
 * Maps a ConciseWord row: an Id, the text, its tags and a liked flag. DataProvider draws random
 * rows by the Id column and lists liked ones with the filter IsLiked=1.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = "_id", name = "ConciseWord")
public class ConciseWord extends Model {

    @Column(name = "Id")
    public int Id;
    @Column(name = "Text")
    public String Text;
    @Column(name = "Tags")
    public String Tags;
    @Column(name = "IsLiked")
    public boolean isLiked;

    /**
     * setTextId and getTextId work on the Id column, not on the Model row key.
     */
    public void setTextId(int id) {
        Id = id;
    }

    public int getTextId() {
        return Id;
    }

    public String getText() {
        return Text;
    }

    public String getTags() {
        return Tags;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }
}
