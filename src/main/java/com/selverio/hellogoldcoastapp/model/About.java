package com.selverio.hellogoldcoastapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An advertiser's HTML description and gallery image urls; travels in the "about" extra.
 */
public class About implements Serializable {
	private String description;
	// Kept as an ArrayList: AboutActivity casts getImages() to ArrayList<String>.
	private ArrayList<String> images = new ArrayList<String>();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = new ArrayList<String>(images);
	}
}
