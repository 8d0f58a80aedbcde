/*
 * Serializable settings for one grid cell at columnIndex and rowIndex: its letter, static cover,
 * type and ItemState, with the state starting as ACTIVE.
 */
package com.solvetor.landedor.shared.levels;

import com.solvetor.utils.text.StringUtils;

import com.solvetor.gamebase.game.grid.ItemState;

import java.io.Serializable;

public class LevelBlockSettings implements Serializable {

	public String letter;
	public String staticCover;	
	public String type;
	public ItemState state = ItemState.ACTIVE;
	
	public int columnIndex, rowIndex;
		
	/**
	 * The no-arg constructor leaves both indices at 0 and every string null.
	 */
	public LevelBlockSettings() {		
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
	
	public void setStaticCover(String staticCover) {
		this.staticCover = staticCover;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public ItemState getState() {
		return state;
	}
	
	public String getStaticCover() {
		return staticCover;
	}
	
	public String getType() {
		return type;
	}
	
	/** Active, with no letter (or a blank one), no static cover and no type */
	public boolean isEmpty() {
		// A letter of exactly one space counts the same as no letter. The cell is empty only if
		// cover and type also pass StringUtils.isEmpty and the state is ACTIVE.
		return state == ItemState.ACTIVE &&
			(StringUtils.equals(" ", letter) || letter == null) &&
				StringUtils.isEmpty(staticCover) &&
				StringUtils.isEmpty(type);
	}

	public int getColumnIndex() {
		return columnIndex;
	}
	
	public String getLetter() {
		return letter;
	}
	
	public int getRowIndex() {
		return rowIndex;
	}
	
	public LevelBlockSettings(int columnIndex, int rowIndex){
		this.columnIndex = columnIndex;
		this.rowIndex = rowIndex;
	}
	
	public void setState(ItemState state){
		this.state = state;
	}
}
