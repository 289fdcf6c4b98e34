package com.selverio.hellogoldcoastapp.model;

/**
 * A contact row: label (number, address or url), icon drawable id and type
 * ("phoneNumber", "email" or "website").
 */
public class CustomListItem {
	private String label;
	private int icon;
	private String type;

	public CustomListItem() {
	}

	public CustomListItem(String label, int icon, String type) {
		this.label = label;
		this.icon = icon;
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
