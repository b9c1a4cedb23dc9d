/*
 * Builds XML text from a tree of nodes. Tag, attributes, text and children are set first;
 * createXML then writes them recursively in insertion order, and deinit clears the tree.
 */
package com.zalroro.hrcloudsp.common;

import java.util.ArrayList;
import java.util.List;

public class xmlNode {

	private String strTag = null;
	private String strText = null;
	private List<attrNode> lsAttr = new ArrayList<attrNode>();
	private List<xmlNode> lsChild = new ArrayList<xmlNode>();

	public xmlNode() {
	}

	public void setTag(String tag) {
		this.strTag = tag;
	}

	public void setText(String text) {
		this.strText = text;
	}

	public void addAttrdNode(attrNode attr) {
		if (attr != null) lsAttr.add(attr);
	}

	public void addAttrdNode(String key, String value) {
		// This overload adds without a null check, unlike the one above.
		lsAttr.add(new attrNode(key, value));
	}

	public void addChildNode(xmlNode child) {
		if (child != null) lsChild.add(child);
	}

	/**
	 * 输出 <tag k="v" ...>text子节点...</tag>，属性和子节点按加入顺序。
	 * 文本不转义：DataExchangeUtil 要从结果里截出原样的 JSON。
	 */
	public String createXML() {
		StringBuilder sb = new StringBuilder();
		// A null tag is written as "null". Tag "a" with attribute k=v, text "t" and one child "b"
		// gives <a k="v">t<b></b></a>.
		sb.append('<').append(strTag);
		for (attrNode attr : lsAttr) {
			sb.append(' ').append(attr.getKey()).append("=\"").append(attr.getValue()).append('"');
		}
		sb.append('>');
		// Text always comes before children; it cannot sit between child elements.
		if (strText != null) sb.append(strText);
		for (xmlNode child : lsChild) {
			sb.append(child.createXML());
		}
		sb.append("</").append(strTag).append('>');
		return sb.toString();
	}

	/**
	 * 释放子节点和属性。
	 */
	public void deinit() {
		// Children are cleared from the bottom up. The tag is kept, so afterwards createXML gives
		// "<tag></tag>".
		for (xmlNode child : lsChild) {
			child.deinit();
		}
		lsChild.clear();
		lsAttr.clear();
		strText = null;
	}
}
