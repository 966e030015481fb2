/*
 * SAX handler that turns the flower config XML into FlowerType and FlowerInfo objects and appends
 * them to the FlowerManager's lists. A flower_type start tag reads its attributes and loads its
 * svg and seed bytes through the loader. Text between description tags is collected, and the type
 * is added at the flower_type end tag. Each flower element is tied to the most recently started
 * type through typeIndex, so flowers must come after their type in the file.
 */
package com.baidu.eyeprotection.flower;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class FlowerConfigHandler extends DefaultHandler {

	final FlowerManager data;
	final StableDataLoader loader;

	/**
	 * Index the current type will get, equal to the size of flowerTypes when its start tag was
	 * seen.
	 */
	int typeIndex = 0;
	String typeName;

	int chance; // type only
	byte[] svgData = null;
	byte[] seedData = null;
	StringBuilder descriptionBuilder;
	boolean inDescription = false;

	FlowerConfigHandler(FlowerManager data, StableDataLoader loader) {
		this.data = data;
		this.loader = loader;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (descriptionBuilder != null && inDescription) {
			descriptionBuilder.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// descriptionBuilder is reset to null at each flower_type start, so every type needs a
		// description child before its end tag for toString to have something to read.
		if (localName.equals("flower_type")) {
			data.flowerTypes.add(new FlowerType(typeIndex, typeName, "", descriptionBuilder.toString(), chance, svgData, seedData, null));
		} else if (localName.equals("description")) {
			inDescription = false;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equals("flower_type")) {
			typeIndex = data.flowerTypes.size();
			descriptionBuilder = null;

			typeName = attributes.getValue("name");
			String svgName = attributes.getValue("svg_file");
			String sourceName = attributes.getValue("seed_file");
			// A missing or non-numeric chance attribute makes parseInt throw, which aborts the
			// whole parse.
			chance = Integer.parseInt(attributes.getValue("chance"));

			svgData = loader.readEntry(svgName);
			seedData = loader.readEntry(sourceName);
			// Missing files are only logged; the type is still added at its end tag with whatever
			// data was read, possibly null.
			if (svgData == null || seedData == null) {
				data.logger.error("svg config error");
			}
		} else if (localName.equals("description")) {
			descriptionBuilder = new StringBuilder();
			inDescription = true;
		} else if (localName.equals("flower")) {
			// Flower ids are positions in data.flowers, e.g. the third flower gets id 2; the same
			// value becomes its FlowerRecord id.
			int id = data.flowers.size();
			String name = attributes.getValue("name");
			String medalName = attributes.getValue("medal_thumbnail_file");
			int flowerChance = Integer.parseInt(attributes.getValue("chance"));
			String colorsStr = attributes.getValue("colors");
			int[] colors = data.parseIds(colorsStr);

			byte[] logoData = loader.readEntry(medalName);
			if (name == null || logoData == null || colors == null) {
				data.logger.error("flower config error");
			}
			data.flowers.add(new FlowerInfo(data.flowers.size(), typeIndex, name, colors, flowerChance, logoData, "",
					new FlowerRecord(id, new ArrayList<FlowerEntry>())));
		}
	}
}
