/*
 * Checks that PollQuestionParser gives each poll its own text, GUID and options, and that parsing
 * the same feed twice does not duplicate polls. The shared parse helper sends an XML string
 * through a namespace-aware SAX reader to any content handler.
 */
package com.talredex.Mirivex.Polls.Parser;

import static org.junit.Assert.assertEquals;

import com.talredex.Mirivex.Polls.Model.Poll;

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
public class PollQuestionParserTest {

    /**
     * Two polls with different option counts, so options leaking from one poll into the other
     * would change the counts.
     */
    private static final String FEED = "<POLLS>"
            + "<POLL><TEXT>Best day?</TEXT><ISERVGUID>g-1</ISERVGUID>"
            + "<OPTIONS><OPTION id=\"1\">Monday</OPTION><OPTION id=\"2\">Friday</OPTION></OPTIONS></POLL>"
            + "<POLL><TEXT>Lunch?</TEXT><ISERVGUID>g-2</ISERVGUID>"
            + "<OPTIONS><OPTION id=\"1\">Yes</OPTION></OPTIONS></POLL></POLLS>";

    /**
     * Package-private and typed on ContentHandler, so it can drive any SAX handler.
     */
    static void parse(org.xml.sax.ContentHandler handler, String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void questionsKeepTheirOwnOptionsAndGuid_andAReparseDoesNotRepeatThem() throws Exception {
        PollQuestionParser parser = new PollQuestionParser();
        parse(parser, FEED);
        // A second parse into the same parser must still give 2 questions, not 4.
        parse(parser, FEED);

        assertEquals(2, parser.getPolls().getQuestions().size());
        Poll first = parser.getPolls().getQuestions().get(0);
        assertEquals("Best day?", first.getText());
        assertEquals("g-1", first.getiServGUID());
        assertEquals(2, first.getOptions().size());
        // Index 1 is the second option, which shows that options stay in document order.
        assertEquals("Friday", first.getOptions().get(1).getValue());
        Poll second = parser.getPolls().getQuestions().get(1);
        assertEquals(1, second.getOptions().size());
        assertEquals("Yes", second.getOptions().get(0).getValue());
    }
}
