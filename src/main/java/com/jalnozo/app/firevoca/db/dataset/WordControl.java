/*
 * Base for the word data classes, keeping the index, stage, chapter, number and correct count as
 * ints that default to 0. The fields are protected so Word and TestSet_Exam can read them directly
 * in their toString and Parcel code.
 */
package com.jalnozo.app.firevoca.db.dataset;

public class WordControl {
	
	protected int 		idx;
	protected int 		stage;
	protected int 		chapter;
	protected int 		no;
	protected int 		correctWord;
    public void setIdx(int idx) {
	    this.idx = idx;
	}

    public int getIdx() {
        return idx;
    }

    public int getCorrectWord() {
		return correctWord;
	}
	public void setCorrectWord(int correctWord) {
		this.correctWord = correctWord;
	}
	
	public int getNo() {
		return no;
	}
	
	public void setNo(int no) {
		this.no = no;
	}
	
	public int getStage() {
		return stage;
	}
	
	public void setStage(int stage) {
		this.stage = stage;
	}
	
	public int getChapter() {
		return chapter;
	}

	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
}
