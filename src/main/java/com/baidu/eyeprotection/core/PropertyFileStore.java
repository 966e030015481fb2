/*
 * Keeps named PropertySet groups in memory and persists them to Properties.xml in the app's files
 * directory. init must run first: it stores the context, and load replaces the in-memory map with
 * the groups parsed from the file. A missing or unreadable file leaves the map empty.
 * getProperties and getGlobalProperties create a group on first request. save rewrites the whole
 * file from the current map, as an AppProperties root holding one Properties element per group.
 */
package com.baidu.eyeprotection.core;

import android.content.Context;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class PropertyFileStore {

    private static PropertyFileStore instance = null;
    private Context context;

    private PropertyFileStore() {
    }

    /**
     * Created by load, so getProperties and getGlobalProperties need init to have run.
     */
    private ConcurrentHashMap<String, PropertySet> sets;

    public static PropertyFileStore getInstance() {
        if (instance == null) {
            // The null check is repeated inside the lock so that only one thread creates the
            // store.
            synchronized (PropertyManager.class) {
                if (instance == null) {
                    instance = new PropertyFileStore();
                }
            }
        }

        return instance;
    }

    private boolean load() {
        synchronized (this) {
            try {
                // The map is replaced before the file is checked, so a missing or unparsable file
                // leaves an empty map rather than the old contents.
                sets = new ConcurrentHashMap<String, PropertySet>();

                DocumentBuilderFactory docBuilderFactory = null;
                DocumentBuilder docBuilder = null;
                Document doc = null;
                File configFile = new File(context.getFilesDir(), "Properties.xml");

                // A missing file, as on first run, only makes load return false; groups are then
                // created on demand.
                if (!configFile.exists()) {
                    return false;
                }

                docBuilderFactory = DocumentBuilderFactory.newInstance();
                docBuilder = docBuilderFactory.newDocumentBuilder();
                doc = docBuilder.parse(configFile);
                Element root = doc.getDocumentElement();
                // getElementsByTagName finds Properties elements at any depth under the root, not
                // only direct children.
                NodeList resultNodes = root.getElementsByTagName("Properties");
                int n = resultNodes.getLength();

                for (int i = 0; i < n; i++) {
                    Element propertiesElement = (Element) resultNodes.item(i);
                    // An element without a name attribute yields the empty string, so its group is
                    // keyed by "".
                    PropertySet set = PropertySet
                            .create(propertiesElement.getAttribute("name"));
                    set.loadFrom(propertiesElement);

                    // A later group with the same name replaces an earlier one.
                    sets.put(set.getName(), set);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * getProperties
     *
     * @param name key
     * @return PropertyStore
     */
    public PropertyStore getProperties(String name) {
        // An unknown name gets a fresh empty group that stays in the map, so the next save writes
        // it out even if nothing is put into it.
        if (!sets.containsKey(name)) {
            sets.put(name, PropertySet.create(name));
        }

        return sets.get(name);
    }

    /**
     * init
     *
     * @param context re context
     */
    public void init(Context context) {
        this.context = context;
        load();
    }

    /**
     * getGlobalProperties
     *
     * @return PropertyStore
     */
    public PropertyStore getGlobalProperties() {
        // Applies the same create-on-demand rule under the fixed name global_properties.
        if (!sets.containsKey("global_properties")) {
            sets.put("global_properties",
                    PropertySet.create("global_properties"));
        }

        return sets.get("global_properties");
    }

    /**
     * save
     *
     * @return false or true
     */
    public boolean save() {
        try {
            File configFile = new File(context.getFilesDir(), "Properties.xml");
            if (!configFile.exists()) {
                // If the file can be neither found nor created, save returns false before building
                // any XML.
                if (!configFile.createNewFile()) {
                    return false;
                }
            }

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("AppProperties");
            doc.appendChild(rootElement);

            if (sets != null) {

                Set<Map.Entry<String, PropertySet>> set = sets.entrySet();

                for (Iterator<Map.Entry<String, PropertySet>> iterator = set
                        .iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, PropertySet> entry = iterator
                            .next();

                    // Each group becomes a Properties element named by its map key;
                    // PropertySet.saveTo adds its entries as child elements.
                    Element element = doc.createElement("Properties");
                    element.setAttribute("name", entry.getKey());
                    rootElement.appendChild(element);
                    entry.getValue().saveTo(element);
                }
                // write the content into xml file
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(configFile);

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                // The file is rewritten with the whole document on every save rather than updated
                // in place.
                transformer.transform(source, result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
