/*
 * Holds one word of an exam set (day, index, number, correct count, and the English word, Korean
 * word, example and word-example strings) and moves it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor, through readFromParcel, must handle the same eight
 * fields in the same order. orderWord, soundEng, soundKor, stage and chapter are not written, so a
 * copy rebuilt from a Parcel has them at 0 or null.
 */
package com.jalnozo.app.firevoca.db.dataset;

import android.os.Parcel;
import android.os.Parcelable;

public class TestSet_Exam extends WordControl implements Parcelable {
	String TAG = "TestSet_Exam";
	
	public TestSet_Exam() { }
	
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
	
	public int getDay() {
		return day;
	}
	
	/**
	 * correctWord here is this class's own field, declared below, which hides WordControl's field
	 * of the same name; these accessors override the parent's and use this one.
	 */
	public int getCorrectWord() {
		return correctWord;
	}
	public void setOrderWord(int order) {
	    this.orderWord = order;
	}

    public int getOrderWord() {
        return orderWord;
    }

    public void setCorrectWord(int correctWord) {
		this.correctWord = correctWord;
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
	
	@Override
	public String toString() {
		return String.format("Subject [exam_eng=%s,day=%d,idx=%d ,no=%d, correctWord =%d ,wordEng=%s, wordKor=%s,wordExamEng=%s]"
				, examEng, day, idx, no, correctWord, wordEng, wordKor, wordExamEng);
	}
	
    /**
     * The framework uses this to rebuild instances from a Parcel; newArray only allocates, leaving
     * every slot null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {  
        public TestSet_Exam createFromParcel(Parcel in) {
            return new TestSet_Exam(in);
        }  
   
        public TestSet_Exam[] newArray(int size) {        
            return new TestSet_Exam[size];
        }  	
    };
    
    public TestSet_Exam(Parcel inParcel) {
        readFromParcel(inParcel);
    }
    
    /** Parcel 에 데이터를 읽어오는 메소드 */  
	private void readFromParcel(Parcel parcel) {
		day = parcel.readInt();
		idx = parcel.readInt();
		no = parcel.readInt();
		correctWord = parcel.readInt();
		wordEng = parcel.readString();
		wordKor = parcel.readString();
		examEng = parcel.readString();
		wordExamEng = parcel.readString();
	}

	/** 필수 오버라이딩 메서드 */    
	@Override
	public int describeContents() {
	    // 0 means the parcelled contents hold no file descriptors.
	    return 0;
	}

    /** 필수 오버라이딩 메서드 */    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeInt(idx);
		dest.writeInt(no);
        dest.writeInt(correctWord);
        dest.writeString(wordEng);
        dest.writeString(wordKor);
        dest.writeString(examEng);
        dest.writeString(wordExamEng);
    }
	
	private int 		orderWord;
	protected int 		day;
	private int 		correctWord;
	private String 		wordEng;
	private String 		wordKor;
	private String 		examEng;
	private String 		soundEng;
	private String 		soundKor;
	private String 		wordExamEng;

}
