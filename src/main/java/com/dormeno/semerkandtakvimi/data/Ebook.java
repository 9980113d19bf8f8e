/*
 * ActiveAndroid model for one row of the "Ebook" table, holding a book's catalogue data, the paths
 * of its image and epub, and two download flags. Each public field maps to a column of the same
 * name, and changes reach the database only when the model is saved. Fields that have no getter
 * are still public and can be read directly.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A book of the e-book library (bookTypeRowNumber 1) or a custom book (2), and its download state. */
@Table(name = "Ebook")
public class Ebook extends Model {

    /**
     * bookId is its own text column, separate from the row id that Model keeps.
     */
    @Column(name = "bookId")
    public String bookId;
    @Column(name = "name")
    public String name;
    @Column(name = "author")
    public String author;
    @Column(name = "publisher")
    public String publisher;
    @Column(name = "introductoryText")
    public String introductoryText;
    @Column(name = "description")
    public String description;
    @Column(name = "imgPath")
    public String imgPath;
    @Column(name = "epubPath")
    public String epubPath;
    @Column(name = "category")
    public String category;
    @Column(name = "categoryName")
    public String categoryName;
    @Column(name = "bookType")
    public String bookType;
    @Column(name = "bookTypeName")
    public String bookTypeName;
    /**
     * An instance whose row number was never set holds 0, which is neither 1 nor 2.
     */
    @Column(name = "bookTypeRowNumber")
    public int bookTypeRowNumber;
    /**
     * Nothing here ties downloaded to downloading: each setter changes only its own column, so
     * callers must update both flags when the state moves on.
     */
    @Column(name = "downloaded")
    public boolean downloaded;
    @Column(name = "downloading")
    public boolean downloading;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setIntroductoryText(String introductoryText) {
        this.introductoryText = introductoryText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getEpubPath() {
        return epubPath;
    }

    public void setEpubPath(String epubPath) {
        this.epubPath = epubPath;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookTypeName(String bookTypeName) {
        this.bookTypeName = bookTypeName;
    }

    public void setBookTypeRowNumber(int bookTypeRowNumber) {
        this.bookTypeRowNumber = bookTypeRowNumber;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
