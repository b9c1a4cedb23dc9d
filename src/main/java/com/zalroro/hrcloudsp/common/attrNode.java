/*
 * Holds one key/value string pair, such as an attribute name and value; both start null unless
 * given to the constructor or setters.
 */
package com.zalroro.hrcloudsp.common;

public class attrNode {

	private String strKey = null;
	private String strValue = null;

	public String getKey() {
		return this.strKey;
	}

	public String getValue() {
		return this.strValue;
	}

	public void setKey(String key) {
		this.strKey = key;
	}

	public void setValue(String value) {
		this.strValue = value;
	}

	public attrNode() {
	}

	public attrNode(String key, String value) {
		this.strKey = key;
		this.strValue = value;
	}

}
