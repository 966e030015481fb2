/*
 * Text between the start and end of each string element is gathered in valueBuilder, because SAX
 * may split that text over several characters calls. A non-null valueBuilder marks that a string
 * element is open.
 */
package com.baidu.eyeprotection.flower;

import com.baidu.eyeprotection.config.DBConfigData;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for strings.xml of the stable data: each &lt;string name="key"&gt;value&lt;/string&gt;
 * becomes one DBConfigData(key, value) in items.
 */
class StringsConfigHandler extends DefaultHandler {

	final StableDataLoader loader;
	final List<DBConfigData> items;

	String key;
	StringBuilder valueBuilder;

	StringsConfigHandler(StableDataLoader loader, List<DBConfigData> items) {
		this.loader = loader;
		this.items = items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals("string")) {
			// A missing name attribute leaves key null; the text is still collected but dropped
			// when the element ends.
			key = attributes.getValue("name");
			valueBuilder = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text outside a string element is ignored because valueBuilder is null there.
		if (valueBuilder != null) {
			valueBuilder.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("string") && valueBuilder != null) {
			if (key != null) {
				// Values are trimmed, so whitespace and line breaks around the text disappear. A
				// repeated key produces a second entry rather than replacing the first.
				items.add(new DBConfigData(key, valueBuilder.toString().trim()));
			}
			// Both fields are reset so that text after the element is not appended.
			key = null;
			valueBuilder = null;
		}
	}
}
