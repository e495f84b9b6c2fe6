/*
 * Holds one bookmark: a label plus the index, page and offset that locate it in a book. isSelected
 * has no @Expose and only carries the highlight state that BookMarksAdapter reads.
 */
package com.tormevex.etool.book.nbook;

import com.google.gson.annotations.Expose;

public class BookMark {

	@Expose
	private String label;

	@Expose
	private int page;
	
	@Expose
	private double offset;
	
	public boolean isSelected;
	
	public boolean isSelected(){
		return isSelected;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Starts at 1 unless a caller or the stored data sets another value.
	 */
	@Expose
	private int index = 1;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}


	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}
}
