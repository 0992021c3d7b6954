/*
 * Serializes a DOM tree recursively: printNode dispatches on node type, printElement writes the
 * start tag and recurses into the children, and printNode then writes the end tag of elements that
 * have children. indentLevel is instance state raised and lowered around the children, so
 * concurrent calls on one printer share it. A newline follows a start tag only when the element
 * has element children, so text-only elements stay on one line. Unlisted node kinds, such as
 * document types, are skipped.
 */
package com.oblatro.meridian.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * Writes a DOM tree as XML text, optionally indented (one level per element) with a newline
 * after each element, and optionally with the whitespace around text trimmed. Subclasses may
 * change how single nodes are printed.
 */
public class XMLPrinter {

	protected String indentString = "  ";
	protected boolean newlines = true;
	protected boolean indenting = true;
	protected boolean trimText = false;
	protected boolean expandEmptyElements = false;
	protected String encoding = "UTF-8";
	protected int indentLevel = 0;

	public XMLPrinter() {
	}

	public XMLPrinter(String indent, boolean newlines) {
		this.indentString = indent;
		// Indenting is on only for a non-empty indent string; null or "" turns it off, so indent()
		// never writes a null string.
		this.indenting = indent != null && indent.length() > 0;
		this.newlines = newlines;
	}

	/**
	 * The encoding given here is used both for the stream writer and in the XML declaration, so
	 * the two agree.
	 */
	public XMLPrinter(boolean newlines, String encoding) {
		this.newlines = newlines;
		this.encoding = encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setIndent(boolean indent) {
		this.indenting = indent;
	}

	public void setNewlines(boolean newlines) {
		this.newlines = newlines;
	}

	public void setTrimText(boolean trimText) {
		this.trimText = trimText;
	}

	/** Writes the document, with an XML declaration, to the stream in the printer's encoding. */
	public void output(Document doc, OutputStream stream) throws IOException {
		// An unknown encoding name fails here with an IOException before anything is written. The
		// stream is flushed at the end but never closed, so the caller keeps ownership.
		Writer out = new OutputStreamWriter(stream, encoding);
		out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
		maybePrintln(out);
		NodeList children = doc.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			printNode(children.item(i), out);
		}
		out.flush();
	}

	/** Writes the node and its descendants. */
	public void output(Node node, Writer out) throws IOException {
		// A Document's children are printed one by one, with no XML declaration, unlike the stream
		// overload.
		if (node instanceof Document) {
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				printNode(children.item(i), out);
			}
		} else {
			printNode(node, out);
		}
		out.flush();
	}

	protected void printNode(Node node, Writer out) throws IOException {
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			printElement(node, out);
			break;
		case Node.TEXT_NODE:
			printText(node, out);
			break;
		case Node.CDATA_SECTION_NODE:
			printCDATASection(node, out);
			break;
		case Node.ENTITY_REFERENCE_NODE:
			printEntity(node, out);
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			printProcessingInstruction((ProcessingInstruction) node, out);
			break;
		case Node.COMMENT_NODE:
			printComment(node, out);
			break;
		default:
			break;
		}
		// The end tag is indented only when the start tag was followed by a newline. With the
		// defaults, <a><b/></a> prints as "<a>\n  <b />\n</a>\n", and <a>x</a> prints as
		// "<a>x</a>\n".
		if (node.getNodeType() == Node.ELEMENT_NODE && node.hasChildNodes()) {
			if (hasElementChildren(node)) {
				indent(out, indentLevel);
			}
			out.write("</");
			out.write(node.getNodeName());
			out.write(">");
			maybePrintln(out);
		}
	}

	/**
	 * Writes the start tag, the attributes and the children; the end tag of an element with
	 * children is written by {@link #printNode(Node, Writer)}.
	 */
	protected void printElement(Node element, Writer out) throws IOException {
		indent(out, indentLevel);
		out.write("<");
		out.write(element.getNodeName());
		printAttributes(element.getAttributes(), out);
		// Elements without children are closed here and never reach the end-tag branch of
		// printNode; with expandEmptyElements false, <x/> prints as "<x />".
		if (!element.hasChildNodes()) {
			if (expandEmptyElements) {
				out.write("></" + element.getNodeName() + ">");
			} else {
				out.write(" />");
			}
			maybePrintln(out);
			return;
		}
		out.write(">");
		boolean nested = hasElementChildren(element);
		if (nested) {
			maybePrintln(out);
		}
		indentLevel++;
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			printNode(children.item(i), out);
		}
		indentLevel--;
	}

	private static boolean hasElementChildren(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	protected void printAttributes(NamedNodeMap attributes, Writer out) throws IOException {
		if (attributes == null) {
			return;
		}
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attr = attributes.item(i);
			out.write(" ");
			out.write(attr.getNodeName());
			out.write("=\"");
			out.write(escapeAttributeEntities(attr.getNodeValue()));
			out.write("\"");
		}
	}

	protected void printText(Node node, Writer out) throws IOException {
		String text = node.getNodeValue();
		// When indenting, text in an element that also has element children is trimmed. Layout
		// whitespace such as "\n  " becomes empty and is not written on top of the printer's own
		// indentation. Text-only elements keep their spaces unless trimText is set.
		if (trimText || (indenting && node.getParentNode() != null && hasElementChildren(node.getParentNode()))) {
			text = text.trim();
		}
		out.write(escapeElementEntities(text));
	}

	protected void printCDATASection(Node node, Writer out) throws IOException {
		out.write("<![CDATA[");
		out.write(node.getNodeValue());
		out.write("]]>");
	}

	protected void printEntity(Node node, Writer out) throws IOException {
		out.write("&" + node.getNodeName() + ";");
	}

	protected void printProcessingInstruction(ProcessingInstruction pi, Writer out) throws IOException {
		indent(out, indentLevel);
		// The target and data are joined by one space even when the data is empty.
		out.write("<?" + pi.getTarget() + " " + pi.getData() + "?>");
		maybePrintln(out);
	}

	protected void printComment(Node node, Writer out) throws IOException {
		indent(out, indentLevel);
		out.write("<!--" + node.getNodeValue() + "-->");
		maybePrintln(out);
	}

	protected void indent(Writer out, int level) throws IOException {
		if (indenting) {
			for (int i = 0; i < level; i++) {
				out.write(indentString);
			}
		}
	}

	protected void maybePrintln(Writer out) throws IOException {
		if (newlines) {
			out.write("\n");
		}
	}

	protected String escapeAttributeEntities(String text) {
		// Values are written between double quotes, so quotes are escaped too; apostrophes are
		// left as they are.
		return escapeElementEntities(text).replace("\"", "&quot;");
	}

	protected String escapeElementEntities(String text) {
		// Ampersands are replaced first so that the & of the later entities is not escaped again:
		// "a<b&c" becomes "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
