/*
 * Wraps a list of venue entries under an options field with plain get and set access.
 */
package com.prinero.clubmodule.bean;

import java.util.List;

public class VenueWrapBean {
	private List<VenueBean> options;

	public List<VenueBean> getOptions() {
		return options;
	}

	public void setOptions(List<VenueBean> options) {
		this.options = options;
	}
}
