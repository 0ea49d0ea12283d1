package com.jalnozo.app.firevoca.db.dataset;

/**
 * A wordbook word with its sound names, for listening.
 */
public class ListeningWord extends Word {
}
