/*
 * Serializable holder that carries a list of GeoIp entries through a getter/setter pair.
 */
package com.selverio.hellogoldcoastapp.model;

import java.io.Serializable;
import java.util.List;

public class GeoIpList implements Serializable{
	private List<GeoIp> list;

	public List<GeoIp> getList() {
		return list;
	}

	public void setList(List<GeoIp> list) {
		this.list = list;
	}	

}
