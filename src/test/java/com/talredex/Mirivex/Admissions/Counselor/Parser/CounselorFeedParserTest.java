/*
 * Feeds a fixed counselor XML document through CounselorFeedParser with a namespace-aware SAX
 * reader. It then checks the counselors, the custom search entries and the three flags the parser
 * collects, and that a parsed Counselor keeps its fields through a Parcel round trip.
 */
package com.talredex.Mirivex.Admissions.Counselor.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CounselorFeedParserTest {

    /**
     * The flags come from two places: customsearchenabled is an attribute of the root, while
     * allowsearch and detailFirst are child elements. The second counselor carries only its id,
     * names and GUID.
     */
    private static final String FEED = "<counselors customsearchenabled=\"1\"><allowsearch>0</allowsearch><detailFirst>1</detailFirst>"
            + "<customsearch label=\"By region\"><searchdata><id>12</id><value>North</value></searchdata></customsearch>"
            + "<counselor><id>12</id><firstname>Ann</firstname><lastname>Lee</lastname><iservguid>G-12</iservguid>"
            + "<title>Advisor</title><phone>555-0100</phone><details>[b]Bio[/b]</details></counselor>"
            + "<counselor><id>13</id><firstname>Bo</firstname><lastname>Kim</lastname><iservguid>G-13</iservguid></counselor>"
            + "</counselors>";

    /**
     * Namespace awareness makes the reader hand the handler local element names.
     */
    static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void counselorsSearchDataAndFlagsAreRead() throws Exception {
        CounselorFeedParser parser = new CounselorFeedParser();
        parse(FEED, parser);

        assertEquals(2, parser.getCounselors().size());
        Counselor ann = parser.getCounselors().get(0);
        // The full name joins the first and last names with a space, so Ann and Lee give Ann Lee.
        assertEquals("Ann Lee", ann.getFullName());
        assertEquals("G-12", ann.getIServGUID());
        assertEquals("Advisor", ann.getTitle());
        assertEquals("[b]Bio[/b]", ann.getDetails());
        // fields the feed leaves out stay empty for the details screen, which measures them
        assertEquals("", parser.getCounselors().get(1).getEmail());

        assertEquals(1, parser.getCustomSearchData().size());
        // The searchdata id is read as a number, so it compares equal to the int 12.
        assertEquals(12, parser.getCustomSearchData().get(0).getId());
        assertEquals("North", parser.getCustomSearchData().get(0).getValue());
        assertEquals("By region", parser.getCustomSearchLabel());
        assertTrue(parser.isCustomSearchEnabled());
        assertFalse(parser.isSearchEnabled());
        assertTrue(parser.isDetailFirst());
    }

    @Test
    public void counselorSurvivesTheParcelToTheDetailsScreen() throws Exception {
        CounselorFeedParser parser = new CounselorFeedParser();
        parse(FEED, parser);
        Parcel parcel = Parcel.obtain();
        parser.getCounselors().get(0).writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to 0 lets createFromParcel
        // read from the first field written.
        parcel.setDataPosition(0);
        Counselor copy = Counselor.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy is built, because reading the copy needs its
        // data.
        parcel.recycle();
        assertEquals("Ann Lee", copy.getFullName());
        assertEquals("G-12", copy.getIServGUID());
        assertEquals("555-0100", copy.getPhone());
    }
}
