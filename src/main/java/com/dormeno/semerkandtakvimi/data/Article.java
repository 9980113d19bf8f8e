/*
 * Maps one row of the Article table through ActiveAndroid, with public fields tied to columns and
 * getter/setter pairs over them. Most accessors pass values straight through. getSoundUrl instead
 * turns the stored sound name into a local path built from the files directory, the magazine id
 * and the preview flag, so magazineId, isPreview and soundurl must all be set before it is read.
 */
package com.dormeno.semerkandtakvimi.data;

import android.database.DatabaseUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;

/**
 * The row key column is named _id, which keeps it apart from the id column that holds the
 * article's own number.
 */
@Table(id = "_id", name = "Article")
public class Article extends Model {

    @Column(name = "id")
    public int id;
    @Column(name = "magazineId")
    public int magazineId;
    @Column(name = "no")
    public int no;
    @Column(name = "name")
    public String name;
    @Column(name = "subtitle")
    public String subtitle;
    @Column(name = "author")
    public String author;
    @Column(name = "file")
    public String file;
    @Column(name = "isPreview")
    public boolean isPreview;
    @Column(name = "text")
    public String text;
    @Column(name = "soundurl")
    public String soundurl;

    /**
     * Returns the id column, not the Model row key that getId() gives.
     */
    public int getArticleId() {
        return id;
    }

    public void setArticleId(int articleId) {
        this.id = articleId;
    }

    public int getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(int magazineId) {
        this.magazineId = magazineId;
    }

    /**
     * The page number lives in the column named no.
     */
    public int getPageNo() {
        return no;
    }

    public void setPageNo(int pageNo) {
        this.no = pageNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Concatenates with no separators. With magazineId 12, isPreview true and soundurl "/a.mp3"
     * the result is the files path followed by "12_preview/a.mp3"; with isPreview false it is the
     * files path plus "12/a.mp3".
     */
    public String getSoundUrl() {
        return FileSystemUtility.getFilesPath() + magazineId + (isPreview ? "_preview" : "") + soundurl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundurl = soundUrl;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * True only for a non-null, non-empty soundurl; getSoundUrl still builds a path when this is
     * false.
     */
    public boolean hasSound() {
        return soundurl != null && !soundurl.isEmpty();
    }

    public boolean getIsPreview() {
        return isPreview;
    }

    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    private String replaceSingleQuoteCharacters(String text) {
        return DatabaseUtils.sqlEscapeString(text);
    }
}
