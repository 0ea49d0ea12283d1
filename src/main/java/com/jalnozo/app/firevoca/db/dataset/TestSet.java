package com.jalnozo.app.firevoca.db.dataset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Quiz word record passed between the quizzes and the result screens as a Parcelable. Unlike
 * TestSet_Exam its parcel also keeps stage, chapter, soundEng and orderWord. equals stays the
 * Object identity, since the quizzes remove and find entries by reference.
 */
public class TestSet extends WordControl implements Parcelable {
	String TAG = "TestSet";

	public TestSet() { }

	public String getSoundEng() {
		return soundEng;
	}

	public void setSoundEng(String soundEng) {
		this.soundEng = soundEng;
	}

	public String getWordExamEng() {
		return wordExamEng;
	}

	public void setWordExamEng(String wordExamEng) {
		this.wordExamEng = wordExamEng;
	}

	public String getExamEng() {
		return examEng;
	}

	public void setExamEng(String examEng) {
		this.examEng = examEng;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setOrderWord(int order) {
		this.orderWord = order;
	}

	public String getWordEng() {
		return wordEng;
	}

	public void setWordEng(String wordEng) {
		this.wordEng = wordEng;
	}

	public String getWordKor() {
		return wordKor;
	}

	public void setWordKor(String wordKor) {
		this.wordKor = wordKor;
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<TestSet> CREATOR = new Parcelable.Creator<TestSet>() {
		public TestSet createFromParcel(Parcel in) {
			return new TestSet(in);
		}

		public TestSet[] newArray(int size) {
			return new TestSet[size];
		}
	};

	public TestSet(Parcel inParcel) {
		readFromParcel(inParcel);
	}

	/** Parcel 에 데이터를 읽어오는 메소드 */
	private void readFromParcel(Parcel parcel) {
		day = parcel.readInt();
		idx = parcel.readInt();
		no = parcel.readInt();
		stage = parcel.readInt();
		chapter = parcel.readInt();
		orderWord = parcel.readInt();
		correctWord = parcel.readInt();
		wordEng = parcel.readString();
		wordKor = parcel.readString();
		soundEng = parcel.readString();
		examEng = parcel.readString();
		wordExamEng = parcel.readString();
	}

	/** 필수 오버라이딩 메서드 */
	@Override
	public int describeContents() {
		return 0;
	}

	/** 필수 오버라이딩 메서드 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(day);
		dest.writeInt(idx);
		dest.writeInt(no);
		dest.writeInt(stage);
		dest.writeInt(chapter);
		dest.writeInt(orderWord);
		dest.writeInt(correctWord);
		dest.writeString(wordEng);
		dest.writeString(wordKor);
		dest.writeString(soundEng);
		dest.writeString(examEng);
		dest.writeString(wordExamEng);
	}

	private int 		orderWord;
	protected int 		day;
	private String 		wordEng;
	private String 		wordKor;
	private String 		examEng;
	private String 		soundEng;
	private String 		wordExamEng;

}
