/*
 * Plain data holder for one vocabulary entry: the English and Korean word, example sentences, word
 * class, sound file names, wordbook number and question. It keeps day itself and inherits stage,
 * chapter, number, index and correct count from WordControl. Unlike TestSet_Exam, it is not
 * Parcelable.
 */
package com.jalnozo.app.firevoca.db.dataset;

public class Word extends WordControl {
	
	private String		TAG = "Word";
	private String 		word_eng;
	private String 		word_kor;
	private String 		exam_eng;
	private String 		exam_kor;
	private String 		word_class;
	private int 		wordbook;
	private String 		sound_eng;
	private String 		sound_kor;
	private String 		question;

	/**
	 * day is declared here, not in WordControl, so each subclass keeps its own copy.
	 */
	protected int 		day;

	
	public void setDay(int day) {
		this.day = day;
	}
	
	public int getDay() {
		return day;
	}
	
	public String getWordEng() {
		return word_eng;
	}
	
	public void setWordEng(String word_eng) {
		this.word_eng = word_eng;
	}

	public String getWordKor() {
		return word_kor;
	}
	
	public void setWordKor(String word_kor) {
		this.word_kor = word_kor;
	}
	
	public String getExamEng() {
		return exam_eng;
	}

	public void setExamEng(String exam_eng) {
		this.exam_eng = exam_eng;
	}

	public String getExamKor() {
		return exam_kor;
	}
	
	public void setExamKor(String exam_kor) {
		this.exam_kor = exam_kor;
	}
	
	public String getWordClass() {
		return word_class;
	}

	public void setWordClass(String word_class) {
		this.word_class = word_class;
	}

	public String getSoundEng() {
		return sound_eng;
	}
	
	public void setSoundEng(String sound_eng) {
		this.sound_eng = sound_eng;
	}

	public String getSoundKor() {
		return sound_kor;
	}
	
	public void setSoundKor(String sound_kor) {
		this.sound_kor = sound_kor;
	}
	
	public int getWordBook() {
		return wordbook;
	}
	
	public void setWordBook(int wordbook) {
		this.wordbook = wordbook;
	}
	
	public String getQuestion() {
		return question;
	}
	
	public void setQuestion(String question) {
		this.question = question;
	}
	
	
	
	
	@Override
	public String toString() {
		// stage, chapter and no are ints printed with %s, which formats them through their string
		// form; word_class, wordbook and question are left out of this text.
		return String.format("Subject [day=%d,stage=%s,chapter=%s,no=%s,word_eng=%s, word_kor=%s, exam_eng=%s, exam_kor=%s, sound_eng=%s, sound_kor=%s]"
				, day, stage, chapter, no, word_eng, word_kor, exam_eng, exam_kor, sound_eng, sound_kor);
	}	

}
