/*
 * A named group of string key-value pairs held in a ConcurrentHashMap, with booleans stored as the
 * strings "true" and "false". It moves to and from XML as Property child elements carrying name
 * and value attributes. loadFrom adds to the existing entries, and saveTo appends one element per
 * entry.
 */
package com.baidu.eyeprotection.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

@SuppressWarnings("serial")
class PropertySet implements PropertyStore, Serializable {
    private String name;
    private ConcurrentHashMap<String, String> values;

    private PropertySet() {
    }

    public static PropertySet create(String name) {
        PropertySet set = new PropertySet();
        set.name = name;
        // create is the only place in this class that calls the constructor, and it always fills
        // values.
        set.values = new ConcurrentHashMap<String, String>();

        return set;
    }

    public String getName() {
        return name;
    }

    @Override
    public void putString(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so passing null here throws
        // NullPointerException.
        values.put(key, value);
    }

    public void saveTo(Element propertiesElement) {
        Set<Map.Entry<String, String>> set = values.entrySet();

        for (Iterator<Map.Entry<String, String>> iterator = set.iterator(); iterator
                .hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();

            Element property = propertiesElement.getOwnerDocument().createElement("Property");
            property.setAttribute("name", entry.getKey());
            property.setAttribute("value", entry.getValue());
            propertiesElement.appendChild(property);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String value = values.get(key);
        if (value != null) {
            // Only the exact lowercase "true" reads as true. A stored "TRUE" or "yes" reads as
            // false, not as the default.
            return value.equals("true");
        }

        return defValue;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, String.valueOf(value));
    }

    public void loadFrom(Element propertiesElement) {
        Element propertyElement;

        for (Node node = propertiesElement.getFirstChild(); node != null; node = node
                .getNextSibling()) {
            // Text and comment nodes are skipped. Every element child is read as a property,
            // whatever its tag.
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            propertyElement = (Element) node;
            // Missing attributes come back as empty strings, so such a property is stored with an
            // empty key or value.
            String key = propertyElement.getAttribute("name");
            String value = propertyElement.getAttribute("value");

            values.put(key, value);
        }
    }
}
