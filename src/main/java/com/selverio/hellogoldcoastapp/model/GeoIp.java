/*
 * An immutable map location: its coordinates as text, plus a name and an address, all set once in
 * the constructor. It is Serializable, so it can travel inside an intent extra.
 */
package com.selverio.hellogoldcoastapp.model;

import java.io.Serializable;

/**
 * One map location; coordinates are kept as the feed's text.
 */
public class GeoIp implements Serializable {
	/**
	 * Left as the feed's text, so any reader must parse it into a number itself.
	 */
	private String latitude;
	private String longitude;
	private String locationName;
	private String address;

	public GeoIp(String latitude, String longitude, String locationName, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locationName = locationName;
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getAddress() {
		return address;
	}
}
