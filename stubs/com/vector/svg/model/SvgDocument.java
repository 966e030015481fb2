// Stand-in for the app's animated-SVG engine (com.vector.svg.model, no published library has it).
// It keeps the parsed document as a DOM, applies each call to the element whose id it names, and
// hands drawing on to androidsvg. Elements it knows by id:
//   branchN / leafN  grow from 0 to 1 (drawn with that opacity; a file's own look is fully grown),
//   flowerN          shown or hidden, with an open progress,
//   flowerColorN     recoloured (fill),
// and the numbers an element carries in its "progress" and "level" attributes.
package com.vector.svg.model;

import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class SvgDocument {
    private final Document document;
    private final Map<String, Element> elements = new HashMap<String, Element>();
    private SVG rendered;

    private SvgDocument(Document document) {
        this.document = document;
        NodeList all = document.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (e.hasAttribute("id")) {
                elements.put(e.getAttribute("id"), e);
            }
        }
    }

    public static SvgDocument parse(InputStream in) throws SvgParseException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return new SvgDocument(factory.newDocumentBuilder().parse(in));
        } catch (Exception e) {
            throw new SvgParseException("cannot parse svg", e);
        }
    }

    /**
     * Sets attribute name of element id; false when the document has no such element.
     */
    private boolean set(String id, String name, String value) {
        Element e = elements.get(id);
        if (e == null) {
            return false;
        }
        e.setAttribute(name, value);
        rendered = null;
        return true;
    }

    private float number(String id, String name) {
        Element e = elements.get(id);
        if (e == null || !e.hasAttribute(name)) {
            return 0f;
        }
        try {
            return Float.parseFloat(e.getAttribute(name));
        } catch (NumberFormatException ex) {
            return 0f;
        }
    }

    private static String fraction(float value) {
        return Float.toString(Math.max(0f, Math.min(1f, value)));
    }

    public boolean setBranch(float growth, String id) {
        return set(id, "opacity", fraction(growth));
    }

    public boolean setLeaf(float growth, String id) {
        return set(id, "opacity", fraction(growth));
    }

    public boolean setFlowerOpen(String id, boolean open) {
        return set(id, "display", open ? "inline" : "none");
    }

    public void setFlowerProgress(String id, float progress) {
        setProgress(id, progress);
    }

    public void setProgress(String id, float progress) {
        set(id, "progress", fraction(progress));
    }

    public float getProgress(String id) {
        return number(id, "progress");
    }

    public float getLevel(String id) {
        return number(id, "level");
    }

    /**
     * Colour as read from configure.xml: 0xRRGGBB.
     */
    public void setAttribute(String id, int colour) {
        set(id, "fill", String.format("#%06x", colour & 0xffffff));
    }

    /**
     * True when element child lies inside element parent.
     */
    public boolean isParentOf(String parent, String child) {
        Element p = elements.get(parent);
        Element c = elements.get(child);
        if (p == null || c == null) {
            return false;
        }
        for (org.w3c.dom.Node n = c.getParentNode(); n != null; n = n.getParentNode()) {
            if (n == p) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the document scaled into the canvas.
     */
    public void draw(Canvas canvas) {
        try {
            if (rendered == null) {
                StringWriter out = new StringWriter();
                TransformerFactory.newInstance().newTransformer()
                        .transform(new DOMSource(document), new StreamResult(out));
                rendered = SVG.getFromString(out.toString());
            }
            rendered.renderToCanvas(canvas);
        } catch (Exception e) {
            rendered = null;
        }
    }
}
