/*
 * Holds one reciter's description in plain fields that are filled through setters, since no
 * constructor takes values. Besides the name, file name, preview and size, it keeps two local
 * flags, isDefault and downloaded, which start false until they are set.
 */
package com.dormeno.semerkandtakvimi.data;

/** A Quran reciter of recite.json: where the preview and the zipped recitation are, and their state here. */
public class QuranReader {

    private String readerId;
    private String name;
    private String fileName;
    private String files;
    private String preview;
    private String root;
    /**
     * The size is kept as text, exactly as given, and is not parsed here.
     */
    private String fileSize;
    /**
     * isDefault() and setDefault(boolean) read and write this flag; the field name starts with
     * "is", but the setter's name drops it.
     */
    private boolean isDefault;
    private boolean downloaded;

    public String getReaderId() {
        return readerId;
    }

    public void setReaderId(String readerId) {
        this.readerId = readerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
