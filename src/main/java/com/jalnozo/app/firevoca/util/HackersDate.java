/*
 * Parses an exam date in yyyy-MM-dd form and counts the days left until it, measured from the time
 * of the last setDate call, not from each query.
 */
package com.jalnozo.app.firevoca.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HackersDate
{
	Date current_date;
	Date exam_date;
	SimpleDateFormat sdf;
	
	int i_day;
	
	public HackersDate(String exam_date)
	{
		this.sdf = new SimpleDateFormat("yyyy-MM-dd");
		setDate(exam_date);
	}
	public void setDate(String exam_date)
	{
		long current = System.currentTimeMillis();
		
		this.current_date = new Date(current);
		this.exam_date = null;
		try
		{
			// On a parse failure exam_date stays null, and the exam getters fall back to 0 or the
			// bare label.
			this.exam_date = sdf.parse(exam_date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
	
	public long getExam_Time()
	{
		if(this.exam_date == null) return 0;
		return exam_date.getTime();
	}
	
	public long getCurrent_Time()
	{
		return current_date.getTime();
	}
	public String getExam_date()
	{
		if(this.exam_date == null) return "시험일: ";
		return "시험일: " + sdf.format(exam_date).toString();
	}
	
	/**
	 * Any part of a day left counts as a whole day, so 2 days and 3 hours ahead gives 2 + 1 = 3. A
	 * past or unparsed date gives 0.
	 */
	public int getD_day()
	{
		if(this.exam_date == null) return 0;
		long d_day = exam_date.getTime() - current_date.getTime();
		if(d_day > 0)
		{
			i_day = (int)(d_day / (24 * 60 * 60 * 1000) + 1);
			return i_day;
		}
		else return 0;
	}
}
