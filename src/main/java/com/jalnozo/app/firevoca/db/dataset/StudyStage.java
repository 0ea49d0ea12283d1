package com.jalnozo.app.firevoca.db.dataset;

/**
 * One tbl_stage row, a study day (stage and chapter from WordControl). status 2 means the day is cleared.
 */
public class StudyStage extends WordControl {

	private String 		title;
	private int 		status;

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
