package com.jalnozo.app.firevoca.db.dataset;

/**
 * One tbl_stage row, a study day. status 2 means the day is cleared.
 */
public class StudyStage {

	private int 		stage;
	private int 		chapter;
	private String 		title;
	private int 		status;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
