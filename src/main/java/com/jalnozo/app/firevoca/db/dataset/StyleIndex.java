package com.jalnozo.app.firevoca.db.dataset;

/**
 * One style_index of a tbl_mystyle style, in order_index order.
 */
public class StyleIndex {

	private int 		styleIndex;

	public int getStyleIndex() {
		return styleIndex;
	}

	public void setStyleIndex(int styleIndex) {
		this.styleIndex = styleIndex;
	}
}
