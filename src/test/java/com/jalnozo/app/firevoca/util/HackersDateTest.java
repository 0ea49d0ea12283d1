package com.jalnozo.app.firevoca.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The exam date: one not in yyyy-MM-dd gives no day count and no date, as it gives no exam time. */
public class HackersDateTest {

    @Test
    public void anExamDateNotInYearMonthDayGivesNoDayCountAndNoDate() {
        HackersDate date = new HackersDate("2027.03.01");
        assertEquals(0, date.getExam_Time());
        assertEquals(0, date.getD_day());
        assertEquals("시험일: ", date.getExam_date());
    }
}
