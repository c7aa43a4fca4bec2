/*
 * Holds a category's name, its type and an optional model ID, all fixed by a constructor and then
 * only read through getters, as no setters exist.
 */
package com.talrero.optimize.event.common;

public class CategoryInfo {
	
	private String categoryName;
	private String modelID;
	private CategoryType categoryType;
	
	public CategoryInfo(String categoryName, String modelID, CategoryType categoryType){
		this.categoryName = categoryName;
		this.modelID = modelID;
		this.categoryType = categoryType;
	}
	
	/**
	 * Leaves modelID null, so getModelID returns null for categories built this way.
	 */
	public CategoryInfo(String categoryName, CategoryType categoryType){
		this.categoryName = categoryName;
		this.categoryType = categoryType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getModelID() {
		return modelID;
	}

	public CategoryType getCategoryType() {
		return categoryType;
	}

}
