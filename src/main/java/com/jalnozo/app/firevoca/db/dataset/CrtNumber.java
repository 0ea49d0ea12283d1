/*
 * Carries one tbl_crt row's index and number, set only through its two setters.
 */
package com.jalnozo.app.firevoca.db.dataset;

/**
 * One tbl_crt row.
 */
public class CrtNumber {

	private int 		IDX;
	private String 		crt_number;

	public void setIDX(int IDX) {
		this.IDX = IDX;
	}

	public void setCrt_number(String crt_number) {
		this.crt_number = crt_number;
	}
}
