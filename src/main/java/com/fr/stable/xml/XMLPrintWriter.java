/*
 * Streams XML to a PrintWriter and keeps a stack of the element names still open. startTAG writes
 * the opening "<name" and leaves the tag open so attr can append to it. The next startTAG or
 * textNode closes it with ">", and end either self-closes it or writes the matching close tag.
 * Each startTAG needs exactly one end, and ending the outermost element writes a newline and
 * flushes.
 */
package com.fr.stable.xml;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes XML through a PrintWriter. A started tag stays open for attributes until a child, a text
 * node or its end is written. Elements are indented; text nodes are written as they are.
 */
public class XMLPrintWriter {

    private PrintWriter out;
    /**
     * Elements started but not yet ended, outermost first. Its size is the indent depth of the
     * next start tag.
     */
    private List<String> tags = new ArrayList<String>();
    private boolean tagOpen;
    /**
     * Whether a child element has ended inside the innermost open element. This decides whether
     * its close tag starts on a new, indented line.
     */
    private boolean hasChild;

    private XMLPrintWriter(PrintWriter out) {
        this.out = out;
    }

    public static XMLPrintWriter create(PrintWriter writer) {
        XMLPrintWriter xmlWriter = new XMLPrintWriter(writer);
        // No newline follows the declaration, because each startTAG begins with one.
        writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        return xmlWriter;
    }

    public XMLPrintWriter startTAG(String tag) {
        closeOpenTag();
        out.println();
        indent(tags.size());
        out.print('<');
        out.print(tag);
        tags.add(tag);
        tagOpen = true;
        hasChild = false;
        return this;
    }

    /**
     * A null value writes no attribute, so a reader gets its default.
     */
    public XMLPrintWriter attr(String name, String value) {
        if (value != null) {
            out.print(' ');
            out.print(name);
            out.print("=\"");
            out.print(escape(value, true));
            out.print('"');
        }
        return this;
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter textNode(String text) {
        closeOpenTag();
        if (text != null) {
            out.print(escape(text, false));
        }
        return this;
    }

    public XMLPrintWriter end() {
        // Calling end with no element open throws IndexOutOfBoundsException from the empty list.
        String tag = tags.remove(tags.size() - 1);
        // An element with neither children nor text self-closes. For example,
        // startTAG("A").attr("x", "1").end() writes <A x="1"/>.
        if (tagOpen) {
            out.print("/>");
            tagOpen = false;
        } else {
            // Only child elements push the close tag onto its own line, so text-only content stays
            // inline, as in <A>text</A>.
            if (hasChild) {
                out.println();
                indent(tags.size());
            }
            out.print("</");
            out.print(tag);
            out.print('>');
        }
        // the parent now has a child element
        hasChild = true;
        if (tags.isEmpty()) {
            out.println();
            out.flush();
        }
        return this;
    }

    public void flush() {
        out.flush();
    }

    public void close() {
        out.close();
    }

    private void closeOpenTag() {
        if (tagOpen) {
            out.print('>');
            tagOpen = false;
        }
    }

    private void indent(int depth) {
        for (int i = 0; i < depth; i++) {
            out.print("  ");
        }
    }

    private static String escape(String text, boolean inAttr) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    // Quotes only need escaping inside attribute values, because those values are
                    // wrapped in double quotes.
                    sb.append(inAttr ? "&quot;" : "\"");
                    break;
                case '\n':
                case '\r':
                case '\t':
                    // attribute values would have them normalised to spaces on reading
                    sb.append(inAttr ? "&#" + (int) c + ";" : String.valueOf(c));
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
