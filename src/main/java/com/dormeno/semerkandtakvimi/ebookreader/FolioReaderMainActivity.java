package com.dormeno.semerkandtakvimi.ebookreader;

/** The e-book reader started on Lollipop and newer; it reads the book as ReaderMainActivity does. */
public class FolioReaderMainActivity extends ReaderMainActivity {
}
