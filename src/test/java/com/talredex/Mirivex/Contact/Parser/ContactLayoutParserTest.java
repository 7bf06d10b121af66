/*
 * Checks that the contact-form layout parser, driven as the content handler of a SAX reader over a
 * fixed XML string, builds the expected ContactLayout. The test reads back the header values, the
 * one contact line and the two fields. It then writes the layout to a Parcel and rebuilds it
 * through CREATOR, to show that the lists and nested values survive the round trip.
 */
package com.talredex.Mirivex.Contact.Parser;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.talredex.Mirivex.Contact.Model.ContactLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactLayoutParserTest {

    /**
     * One line and two fields; the second field has an empty required element, two item elements
     * and no groupname, so it exercises the defaults the parser applies.
     */
    private static final String FEED = "<contactform><logo>https://localhost/logo.png</logo><textcolor>#123456</textcolor>"
            + "<requirednote>* required</requirednote><requiredprefix>*</requiredprefix>"
            + "<line><display>Call us</display><link>5550100</link><linktype>2</linktype></line>"
            + "<field><groupname>About you</groupname><title>Name</title><type>1</type><fieldname>name</fieldname><required>1</required><placeholder>Your name</placeholder></field>"
            + "<field><title>Topic</title><type>5</type><fieldname>topic</fieldname><required></required><item>A</item><item>B</item></field>"
            + "</contactform>";

    @Test
    public void linesFieldsAndGroupsAreRead() throws Exception {
        ContactLayoutParser parser = new ContactLayoutParser();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness on, the SAX2 callbacks get each element's local name as well as
        // its qualified name.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(FEED)));

        // The layout is read only after parse has returned, because the handler builds it up
        // during the element callbacks.
        ContactLayout layout = parser.getLayoutData();
        assertEquals("https://localhost/logo.png", layout.getLogo());
        assertEquals("#123456", layout.getTextColor());
        assertEquals("*", layout.getReqPrefix());
        assertEquals(1, layout.getLines().size());
        // The line's link type comes back as the text "2", while a field's type and required flag
        // come back as ints.
        assertEquals("2", layout.getLines().get(0).getLinkType());
        assertEquals("5550100", layout.getLines().get(0).getLink());

        assertEquals(2, layout.getFields().size());
        ContactLayout.Field name = layout.getFields().get(0);
        assertEquals(1, name.getType());
        assertEquals(1, name.getRequired());
        assertEquals("Your name", name.getPlaceHolder());
        assertEquals("About you", name.getGroupName());
        ContactLayout.Field topic = layout.getFields().get(1);
        assertEquals(5, topic.getType());
        // The empty required element of the second field reads as 0.
        assertEquals(0, topic.getRequired());
        assertEquals(Arrays.asList("A", "B"), topic.getItems());
        // a field without its own group name stays in the group before it
        assertEquals("About you", topic.getGroupName());

        // the parser caches its layout through the model's Parcelable form
        Parcel parcel = Parcel.obtain();
        layout.writeToParcel(parcel, 0);
        // Rewinding to position 0 makes createFromParcel read from where writing started; without
        // it, reading would begin past the written data.
        parcel.setDataPosition(0);
        ContactLayout copy = ContactLayout.CREATOR.createFromParcel(parcel);
        // Only the rebuilt copy is checked after the parcel is returned to the pool.
        parcel.recycle();
        assertEquals(2, copy.getFields().size());
        assertEquals(Arrays.asList("A", "B"), copy.getFields().get(1).getItems());
        assertEquals("Call us", copy.getLines().get(0).getDisplay());
    }
}
