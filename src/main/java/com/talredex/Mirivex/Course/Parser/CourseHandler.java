/*
 * A SAX handler that turns the course feed into a tree of Folder objects whose root is returned by
 * getFolder. startElement creates each folder, course or section from its attributes, and
 * endElement fills in fields from the text collected in nodeData. Each item is attached to its
 * parent when its closing tag arrives. A stack of open folders gives both the parent for new items
 * and the depth of each new folder. Sections attach to the open course and courses to the
 * innermost open folder, so elements outside those parents are skipped. startDocument resets the
 * tree, so one handler can parse several documents in turn.
 */
package com.talredex.Mirivex.Course.Parser;

import com.talredex.Mirivex.Course.Model.Course;
import com.talredex.Mirivex.Course.Model.Folder;
import com.talredex.Mirivex.Course.Model.Section;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a course feed (courses, references, handbook): a tree of folder elements (attributes id,
 * name, partial, headerimage) holding course elements (attributes id, name, linktype,
 * pkardsecurity; child elements subtext, link, attachment, content, image and section) and
 * sub-folders. A section has attributes id and title, a content element and value elements
 * (attribute key). Tags and attributes are matched ignoring case. The outermost folder is the
 * result; each folder's level is its depth below it.
 */
public class CourseHandler extends DefaultHandler {

    /**
     * The first folder opened in the document; any later folder at depth 0 is neither stored here
     * nor attached anywhere.
     */
    private Folder root;
    /**
     * The folder stack, with the innermost open folder on top; its size at a folder's start tag is
     * that folder's level.
     */
    private final Deque<Folder> folders = new ArrayDeque<Folder>();
    private Course course;
    private Section section;
    /**
     * Set at each value start tag and kept until the next one replaces it.
     */
    private String valueKey;
    /**
     * Shared text buffer, cleared at every start and end tag, so it holds only the text since the
     * most recent tag.
     */
    private final StringBuilder nodeData = new StringBuilder();

    @Override
    public void startDocument() throws SAXException {
        // Clears the previous parse so that getFolder reflects only the current document.
        root = null;
        folders.clear();
        course = null;
        section = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String name = elementName(localName, qName);
        if (name.equalsIgnoreCase("folder")) {
            Folder folder = new Folder();
            folder.setId(attribute(atts, "id"));
            folder.setName(attribute(atts, "name"));
            // True only for "1" or any casing of "true"; a missing attribute reads as "" and gives
            // false.
            folder.setPartial(attribute(atts, "partial").equals("1") || attribute(atts, "partial").equalsIgnoreCase("true"));
            String headerImage = attribute(atts, "headerimage");
            // Only a non-empty attribute is copied, so a folder without one keeps whatever default
            // Folder has.
            if (!headerImage.isEmpty())
                folder.setHeaderImage(headerImage);
            // Example: the root gets level 0, a folder inside it gets 1, and a folder one step
            // deeper gets 2.
            folder.setFolderLevel(folders.size());
            if (folders.isEmpty())
                root = folder;
            else
                folders.peek().addSubfolder(folder);
            folders.push(folder);
        } else if (name.equalsIgnoreCase("course") && !folders.isEmpty()) {
            course = new Course();
            course.setId(attribute(atts, "id"));
            course.setName(attribute(atts, "name"));
            String linkType = attribute(atts, "linktype");
            if (!linkType.isEmpty())
                course.setLinkType(linkType);
            // Only the exact value "1" turns this on; "true" does not.
            course.setPkardSecurity(attribute(atts, "pkardsecurity").equals("1"));
        } else if (name.equalsIgnoreCase("section") && course != null) {
            section = new Section();
            section.setId(attribute(atts, "id"));
            section.setTitle(attribute(atts, "title"));
        } else if (name.equalsIgnoreCase("value")) {
            valueKey = attribute(atts, "key");
        }
        // Clearing here means a parent's text that comes before a child tag is discarded, and only
        // the text after the last child tag reaches the parent's endElement.
        nodeData.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = elementName(localName, qName);
        // Trimmed, so whitespace and newlines around the text are dropped.
        String value = nodeData.toString().trim();
        if (name.equalsIgnoreCase("folder")) {
            // Guarded so an unmatched closing folder tag leaves the stack as it is instead of
            // throwing.
            if (!folders.isEmpty())
                folders.pop();
        } else if (section != null) {
            if (name.equalsIgnoreCase("content")) {
                section.setContent(value);
            } else if (name.equalsIgnoreCase("value") && valueKey != null && !valueKey.isEmpty()) {
                section.setValue(valueKey, value);
            } else if (name.equalsIgnoreCase("section")) {
                // The section is attached only at its closing tag; if a course closed without it,
                // the section would be lost.
                course.addSection(section);
                section = null;
            }
        } else if (course != null) {
            if (name.equalsIgnoreCase("subtext")) {
                course.setSubtext(value);
            } else if (name.equalsIgnoreCase("link")) {
                course.setLink(value);
            } else if (name.equalsIgnoreCase("attachment")) {
                course.setAttachment(value);
            } else if (name.equalsIgnoreCase("content")) {
                course.setContent(value);
            } else if (name.equalsIgnoreCase("image")) {
                course.setImage(value);
            } else if (name.equalsIgnoreCase("course")) {
                // The course goes into the innermost folder that is open when its closing tag
                // arrives.
                folders.peek().addCourse(course);
                course = null;
            }
        }
        nodeData.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one text node in several pieces, so each piece is appended instead of
        // replacing the last.
        nodeData.append(ch, start, length);
    }

    /**
     * The outermost folder of the last parse, or null when the feed held none.
     */
    public Folder getFolder() {
        return root;
    }

    /**
     * Parsers that are not namespace aware report an empty localName, so the qualified name is
     * used instead.
     */
    private static String elementName(String localName, String qName) {
        return localName == null || localName.isEmpty() ? qName : localName;
    }

    /**
     * Scans every attribute and compares names ignoring case. It returns the trimmed value of the
     * first match, and "" when none matches or the value is null, so callers never receive null.
     */
    private static String attribute(Attributes atts, String name) {
        for (int i = 0; i < atts.getLength(); i++) {
            String attName = atts.getLocalName(i);
            if (attName == null || attName.isEmpty())
                attName = atts.getQName(i);
            if (name.equalsIgnoreCase(attName))
                return atts.getValue(i) == null ? "" : atts.getValue(i).trim();
        }
        return "";
    }
}
