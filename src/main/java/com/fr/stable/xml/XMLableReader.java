package com.fr.stable.xml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Walks a parsed XML document for XMLReadable objects. A readable is called once with isAttr()
 * on the element it reads, then once with isChildNode() on each child element. A child the
 * readable does not read itself (through readXMLObject or getElementValue) is read in turn
 * with the same readable.
 */
public class XMLableReader {

    /**
     * The element the readable is looking at; it moves down the tree as the walk descends.
     */
    private Element current;
    /**
     * True during the element's own call and false during a call for one of its children.
     */
    private boolean attr;
    /**
     * Set when the readable reads the current child itself; if it is still false after the call,
     * that child is walked with the same readable.
     */
    private boolean consumed;

    private XMLableReader(Element root) {
        this.current = root;
    }

    /**
     * Parses the whole stream; the reader starts on the root element.
     */
    public static XMLableReader create(InputStream in, String charset) throws Exception {
        // Because the parser gets a Reader, it uses this charset and ignores the document's
        // encoding declaration.
        Reader reader = new InputStreamReader(in, charset);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getTagName returns a prefixed name exactly as it is
        // written.
        factory.setNamespaceAware(false);
        Element root = factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
        return new XMLableReader(root);
    }

    public boolean isChildNode() {
        return !attr;
    }

    public boolean isAttr() {
        return attr;
    }

    public String getTagName() {
        return current.getTagName();
    }

    public String getAttrAsString(String name, String defaultValue) {
        // An attribute that is present but empty gives an empty string, not the default.
        return current.hasAttribute(name) ? current.getAttribute(name) : defaultValue;
    }

    public int getAttrAsInt(String name, int defaultValue) {
        String value = getAttrAsString(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is allowed, so " 12 " gives 12. Any other text that is not a
            // number, such as "x", gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The text of the current element.
     */
    public String getElementValue() {
        consumed = true;
        return current.getTextContent();
    }

    /**
     * Reads the current element with the given readable, then comes back to it.
     */
    public void readXMLObject(XMLReadable readable) {
        // Saves the position and mode because readElement moves current into the subtree;
        // restoring them lets the caller's walk go on with the siblings.
        Element element = current;
        boolean oldAttr = attr;
        readElement(element, readable);
        current = element;
        attr = oldAttr;
        // Marks this element as read so the enclosing walk does not read it again.
        consumed = true;
    }

    private void readElement(Element element, XMLReadable readable) {
        current = element;
        attr = true;
        readable.readXML(this);
        // Only element children are visited; text, comments and other nodes are skipped.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            current = (Element) node;
            attr = false;
            // Reset for each child so a flag left by an earlier sibling cannot stop this child
            // from being walked.
            consumed = false;
            readable.readXML(this);
            if (!consumed) {
                readElement((Element) node, readable);
            }
        }
    }
}
