/*
 * A SAX handler that collects the value of every element's attributes into names, and every
 * non-blank text chunk into values, both in document order. After parsing finishes, toMap pairs
 * the two lists by position.
 */
package com.velmefen.seeyou.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXHandler extends DefaultHandler {

    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<Object> values = new ArrayList<Object>();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		for (int i = 0; i < attributes.getLength(); i++) {
			// Only the attribute value, strs[1], is stored; each attribute of each element adds
			// one entry.
			String[] strs = {attributes.getLocalName(i),attributes.getValue(i)};
            names.add(strs[1]);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is trimmed, and whitespace-only chunks are skipped. SAX may deliver a single text
		// node in several chunks, and each chunk becomes its own value.
		String str = new String(ch, start, length).trim();
		if (str.length() != 0) {
            values.add(str);
		}
	}

	public ArrayList<String> getNames() {
		return names;
	}

	public ArrayList<Object> getValues() {
		return values;
	}

    public  HashMap<String, Object> toMap(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Pairs the i-th name with the i-th value. values needs at least as many entries as names,
        // or get throws IndexOutOfBoundsException; for a duplicate name, the later value wins.
        for (int i=0,size=this.getNames().size();i<size;i++){
            map.put(names.get(i),values.get(i));
        }
        return map;
    }

}
