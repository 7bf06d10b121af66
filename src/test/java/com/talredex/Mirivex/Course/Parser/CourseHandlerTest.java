/*
 * Runs XML strings through CourseHandler with a namespace-aware SAX reader and inspects the Folder
 * tree it builds. The first test reads the root folder's attributes, three courses that the test
 * expects to get three different types, a section with a keyed value, and a nested sub-folder. The
 * second test shows that a feed without a folder element gives no folder at all.
 */
package com.talredex.Mirivex.Course.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talredex.Mirivex.Course.Model.Course;
import com.talredex.Mirivex.Course.Model.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseHandlerTest {

    /**
     * Returns the handler only after the whole document is parsed, so getFolder sees the finished
     * tree.
     */
    private static CourseHandler parse(String xml) throws Exception {
        CourseHandler handler = new CourseHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
        return handler;
    }

    @Test
    public void folderTreeWithCoursesAndSectionsIsRead() throws Exception {
        // The courses differ only in their child elements and attributes, and each is expected to
        // get a different type: sections for C1, a link plus content for C2, escaped markup for C3
        // and a pdf attachment for C4.
        String xml = "<folder id=\"F0\" name=\"Courses\" partial=\"1\" headerimage=\"https://localhost/h.png\">"
                + "<course id=\"C1\" name=\"Biology\"><subtext>Intro</subtext>"
                + "<section id=\"S1\" title=\"Schedule\"><content>Mon</content><value key=\"Room\">101</value></section></course>"
                + "<course id=\"C2\" name=\"Guide\" linktype=\"external\" pkardsecurity=\"1\"><link>https://localhost/g</link><content>x</content></course>"
                + "<course id=\"C3\" name=\"Notes\"><content>&lt;p&gt;Hi&lt;/p&gt;</content></course>"
                + "<folder id=\"F1\" name=\"Science\"><course id=\"C4\" name=\"Lab\"><attachment>https://localhost/l.pdf</attachment></course></folder>"
                + "</folder>";
        Folder root = parse(xml).getFolder();

        assertEquals("Courses", root.getName());
        // The partial attribute "1" reads as true.
        assertTrue(root.isPartial());
        assertEquals("https://localhost/h.png", root.getHeaderImage());
        // The root is level 0 and its sub-folder is level 1.
        assertEquals(0, root.getFolderLevel());
        // Only C1 to C3 count here; C4 belongs to the sub-folder.
        assertEquals(3, root.getCourseCount());

        Course biology = root.getCourses().get(0);
        assertEquals(Course.TYPE_ITEM, biology.getType());
        assertEquals("Intro", biology.getSubtext());
        assertEquals(1, biology.getSectionCount());
        assertEquals("Schedule", biology.getSections().get(0).getTitle());
        assertEquals("Mon", biology.getSections().get(0).getContent());
        // A section value is looked up by its key attribute.
        assertEquals("101", biology.getSections().get(0).getValue("Room"));

        Course guide = root.getCourses().get(1);
        assertEquals(Course.TYPE_LINK, guide.getType());
        assertEquals("external", guide.getLinkType());
        // The pkardsecurity attribute "1" reads as true.
        assertTrue(guide.isPkardSecurity());
        assertEquals(Course.TYPE_HTML, root.getCourses().get(2).getType());
        // The SAX reader decodes the escaped entities, so the content holds the markup as plain
        // text.
        assertEquals("<p>Hi</p>", root.getCourses().get(2).getContent());

        assertEquals(1, root.getSubfolderCount());
        Folder science = root.getSubfolders().get(0);
        assertEquals(1, science.getFolderLevel());
        assertEquals(Course.TYPE_PDF, science.getCourses().get(0).getType());
        // a course of a sub-folder is not also listed in its parent
        assertEquals(3, root.getCourseCount());
    }

    @Test
    public void feedWithoutFolderGivesNoFolder() throws Exception {
        // A document without a folder element gives null rather than an empty folder.
        assertNull(parse("<error>none</error>").getFolder());
    }
}
