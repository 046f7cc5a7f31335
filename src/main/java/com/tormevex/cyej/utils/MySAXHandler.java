package com.tormevex.cyej.utils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX handler of ParserXML.hasupdate: keeps the Update attribute of a reply such as
 * &lt;Page Update='true'&gt;, where "true" means there is something newer. Each new handler starts
 * from "false", so a reply without the attribute, or one that fails to parse, offers nothing.
 */
public class MySAXHandler extends DefaultHandler {

	public static String attsValue = "false";

	public MySAXHandler() {
		attsValue = "false";
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String value = attributes.getValue("Update");
		if (value != null) {
			attsValue = value;
		}
	}
}
