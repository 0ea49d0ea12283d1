package com.jalnozo.app.firevoca.db.dataset;

/**
 * One tbl_exam example sentence (a Word with its exam fields). sound names its media entry.
 */
public class Exam extends Word {

	private String 		sound;

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}
}
