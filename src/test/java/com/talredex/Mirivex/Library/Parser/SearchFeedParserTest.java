/*
 * Checks that SearchFeedParser starts a fresh record list for each parse and fills absent fields
 * with empty strings. The helper feeds an XML string to the parser through a namespace-aware SAX
 * reader. The test then reads the records back through getData.
 */
package com.talredex.Mirivex.Library.Parser;

import static org.junit.Assert.assertEquals;

import com.talredex.Mirivex.Library.Model.Record;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchFeedParserTest {

    /**
     * Each call builds a new reader but reuses the given parser, which is what lets the test parse
     * twice into one parser.
     */
    private static void parse(SearchFeedParser parser, String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void aNewQueryReplacesTheRecords_andMissingStatusOrCoverIsEmpty() throws Exception {
        SearchFeedParser parser = new SearchFeedParser();
        // This first document leaves two records, so a parser that appended instead of replacing
        // would report three.
        parse(parser, "<RECORDS><RECORD><TITLE>Old</TITLE></RECORD><RECORD><TITLE>Older</TITLE></RECORD></RECORDS>");
        parse(parser, "<RECORDS><RECORD><TITLE>Moby Dick</TITLE><AUTHOR>Melville</AUTHOR>"
                + "<PUBLISHER>Harper</PUBLISHER><STATUS>Available</STATUS></RECORD></RECORDS>");

        assertEquals(1, parser.getData().size());
        Record record = parser.getData().get(0);
        assertEquals("Moby Dick", record.getBookTitle());
        assertEquals("Melville", record.getAuthor());
        assertEquals("Available", record.getStatus());
        // The record has no image element, so an empty string is expected rather than null.
        assertEquals("", record.getImageURL());
    }
}
