/*
 * Builds an xmlNode tree from pull-parser events, using a stack of open elements: a start tag
 * becomes a child of the node on top, text goes to the top node, and an end tag pops it. The
 * String and byte-array overloads wrap the input in a stream with the given encoding and delegate
 * to the parser-based method.
 */
package com.zalroro.hrcloudsp.common;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class xmlParser {

	/**
	 * Example: <a x="1"><b>t</b></a> makes a the head with attribute x, pushes b as its child,
	 * sets b's text to t, then pops both. On any exception the partial tree is released with
	 * deinit and null is returned.
	 */
	public static xmlNode parserXML(XmlPullParser parser) {
		Stack<xmlNode> stackObj = new Stack<xmlNode>();
		xmlNode head = null;

		try {

			for (int evtType = parser.getEventType(); evtType != XmlPullParser.END_DOCUMENT; evtType = parser
					.next()) {
				switch (evtType) {
				case XmlPullParser.START_TAG: {
					xmlNode me = new xmlNode();
					me.setTag(parser.getName());
					int size = parser.getAttributeCount();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							me.addAttrdNode(parser.getAttributeName(i),
									parser.getAttributeValue(i));
						}
					}

					// An empty stack means no element is open, so the new node becomes the head.
					if (stackObj.size() > 0) {
						xmlNode father = stackObj.peek();
						father.addChildNode(me);
					} else
						head = me;
					stackObj.push(me);
				}
					break;
				case XmlPullParser.TEXT: {
					// Text before any start tag has no node to go to and is dropped.
					if (stackObj.size() > 0) {
						xmlNode me = stackObj.peek();
						me.setText((parser.getText()));
					}
				}
					break;
				case XmlPullParser.END_TAG: {
					if (stackObj.size() > 0) {
						stackObj.pop();
					}
				}
				default:
					break;
				}
			}

		} catch (Exception e) {
			if (head != null) {
				head.deinit();
				head = null;
			}
		}
		stackObj.clear();
		return head;
	}

	public static xmlNode parserXML(String xml, String code) {
		xmlNode node = null;
		// A null argument gives null; an encoding that getBytes or setInput rejects also gives
		// null.
		if (xml != null && code != null) {
			XmlPullParser parser = Xml.newPullParser();
			try {
				InputStream stream = new ByteArrayInputStream(xml.getBytes(code));
				parser.setInput(stream, code);
			} catch (Exception e) {
				return null;
			}

			node = parserXML(parser);
		}
		return node;
	}

	public static xmlNode parserXML(byte[] xml, String code) {
		xmlNode node = null;
		// The encoding is not checked here and goes straight to setInput, where null lets the
		// parser detect it.
		if (xml != null) {
			XmlPullParser parser = Xml.newPullParser();
			InputStream stream = new ByteArrayInputStream(xml);
			try {
				parser.setInput(stream, code);
			} catch (Exception e) {
				return null;
			}
			node = parserXML(parser);
		}
		return node;
	}
}
