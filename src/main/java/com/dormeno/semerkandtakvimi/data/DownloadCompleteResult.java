/*
 * Carries one public int id, assigned directly after no-argument construction.
 */
package com.dormeno.semerkandtakvimi.data;

public class DownloadCompleteResult {

    public DownloadCompleteResult() {

    }

    public int id;
}
