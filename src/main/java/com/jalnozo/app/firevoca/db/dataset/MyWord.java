package com.jalnozo.app.firevoca.db.dataset;

/**
 * One wordbook row as queryAllMyWordList returns it: a Word whose stage, chapter and no
 * together name the row for setDelMyWord.
 */
public class MyWord extends Word {
}
