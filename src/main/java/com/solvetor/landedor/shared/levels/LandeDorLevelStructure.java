/*
 * Serializable level definition built on BaseLevel. It holds target counts keyed by string,
 * per-target on-screen counts, a list of per-cell block settings, grid size, word-count bounds and
 * a time multiplier, all in public fields with accessors.
 */
package com.solvetor.landedor.shared.levels;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;

import com.solvetor.gamebase.levels.BaseLevel;

import java.io.Serializable;

public class LandeDorLevelStructure extends BaseLevel implements Serializable {
	
	public ObjectIntMap<String> targets = new ObjectIntMap<String>();
	public ObjectIntMap<String> targetsOnScreen = new ObjectIntMap<String>();
	
	public Array<LevelBlockSettings> levelBlockSettings = new Array<LevelBlockSettings>();
	
	/**
	 * The grid defaults to 8 columns by 8 rows, and the setters accept any value without checks.
	 */
	public int columnCount = 8;
	public int rowCount = 8;
	
	public int maxWords = 10;
	public int minWords = 5;
	
	public float timeMultiplier = 1;
	
    public int getTargetOnScreen(String target){
    	// A target with no entry in targetsOnScreen counts as 1 on screen.
    	return this.targetsOnScreen.get(target, 1);
    }
    
    public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}
    
    public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
    
    public int getColumnCount() {
		return columnCount;
	}
    
    public int getMaxWords() {
		return maxWords;
	}
    
    public int getMinWords() {
		return minWords;
	}
    
    public int getRowCount() {
		return rowCount;
	}
    
    public ObjectIntMap<String> getTargets() {
		return targets;
	}

    public float getTimeMultiplier() {
		return timeMultiplier;
	}

	@Override
	public String getValidationError() {
		// Returns null for every level, whatever its fields hold.
		return null;
	}
    
}
