/*
 * Feeds fixed XML strings through a namespace-aware SAX reader into the directory parsers, which
 * act as the reader's content handlers. It then checks the contacts and category names they
 * collect. Each test builds a fresh parser and reads its results from getData() once parsing ends.
 */
package com.talredex.Mirivex.Directory.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talredex.Mirivex.Directory.Model.Contact;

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
public class DirectoryFeedParserTest {

    /**
     * Every SAX event from the string goes to the handler; a parse error propagates as an
     * exception and fails the test.
     */
    private static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness on, SAX fills in each element's local name for the handler.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void contactsWithPhonesEmailsAndAddressesAreRead() throws Exception {
        // The first contact has two phones, one email holding two addresses, and an address; the
        // second has only a fullname and a number-only phone.
        String xml = "<contacts><contact><firstname>Ann</firstname><lastname>Lee</lastname><jobtitle>Dean</jobtitle>"
                + "<phone><type>Office</type><number>555-0100</number><callnumber>5550100</callnumber><ext>12</ext></phone>"
                + "<phone><type>Fax</type><number>555-0101</number><displaynumber>(555) 0101</displaynumber><donotdial>1</donotdial></phone>"
                + "<email><type>Work</type><emailaddress>a@x.org;b@x.org</emailaddress></email>"
                + "<address><type>Campus</type><street1>1 Main St</street1><city>Town</city><state>NJ</state><zipcode>08000</zipcode></address>"
                + "</contact><contact><fullname>Security Desk</fullname><phone><number>911</number></phone></contact></contacts>";
        DirectoryFeedParser parser = new DirectoryFeedParser();
        parse(xml, parser);

        assertEquals(2, parser.getData().size());
        Contact ann = parser.getData().get(0);
        // The full name is built from the parts: "Ann" and "Lee" give "Ann Lee".
        assertEquals("Ann Lee", ann.getFullName());
        assertEquals("Dean", ann.getJobTitle());
        // A contact with no company element reads back as an empty string, not null.
        assertEquals("", ann.getCompany());
        assertEquals(2, ann.getPhones().size());
        Contact.Phone office = ann.getPhones().get(0);
        assertEquals("Office", office.getType());
        // The callnumber is stored apart from the number: 555-0100 is the number, 5550100 the call
        // number.
        assertEquals("5550100", office.getCallNumber());
        assertEquals("12", office.getExt());
        // without a display number the number is shown
        assertEquals("555-0100", office.getDisplayNumber());
        // A given displaynumber is used as is: "(555) 0101", not 555-0101.
        assertEquals("(555) 0101", ann.getPhones().get(1).getDisplayNumber());
        // A donotdial value of 1 reads as true.
        assertTrue(ann.getPhones().get(1).isDoNotDial());
        // the phone's and email's type elements don't overwrite each other
        assertEquals("Work", ann.getEmails().get(0).getType());
        // The semicolon-separated pair stays one string; it is not split into two emails.
        assertEquals("a@x.org;b@x.org", ann.getEmails().get(0).getEmailAddress());
        assertEquals("Campus", ann.getAddress().get(0).getType());
        assertEquals("08000", ann.getAddress().get(0).getZipCode());

        Contact desk = parser.getData().get(1);
        // A fullname element is used directly when no name parts are given.
        assertEquals("Security Desk", desk.getFullName());
        assertEquals("911", desk.getPhones().get(0).getNumber());
        // A phone without an ext element gets "" as its extension.
        assertEquals("", desk.getPhones().get(0).getExt());
    }

    @Test
    public void categoryFeedGivesTheTagNames() throws Exception {
        DirectoryCategoryParser parser = new DirectoryCategoryParser();
        parse("<categories><category><tagname>Staff</tagname></category><category><tagname>Faculty</tagname></category></categories>", parser);
        // Categories keep feed order: Staff before Faculty.
        assertEquals(2, parser.getData().size());
        assertEquals("Staff", parser.getData().get(0).getTagname());
        assertEquals("Faculty", parser.getData().get(1).getTagname());
    }
}
