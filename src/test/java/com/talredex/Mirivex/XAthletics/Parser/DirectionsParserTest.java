/*
 * Parses two DIRECTION elements with DirectionsParser set as the content handler of a
 * namespace-aware SAX reader. It checks that each place keeps its own name and coordinates, in
 * document order.
 */
package com.talredex.Mirivex.XAthletics.Parser;

import static org.junit.Assert.assertEquals;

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
public class DirectionsParserTest {

    @Test
    public void eachPlaceKeepsItsNameAndCoordinates() throws Exception {
        // Child tags are lowercase while the wrappers are uppercase, and the coordinates include a
        // negative longitude.
        String xml = "<DIRECTIONS><DIRECTION><schoolname>North Field</schoolname><latitude>40.1</latitude>"
                + "<longitude>-75.2</longitude></DIRECTION>"
                + "<DIRECTION><schoolname>Arena</schoolname><latitude>40.3</latitude><longitude>-75.4</longitude></DIRECTION></DIRECTIONS>";
        DirectionsParser parser = new DirectionsParser();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));

        // Two entries go in and two come out, read back as strings, so "-75.2" keeps its sign and
        // form. The second entry's latitude of 40.3 shows that values stay with their own place.
        assertEquals(2, parser.getDirections().size());
        assertEquals("North Field", parser.getDirections().get(0).getSchoolname());
        assertEquals("-75.2", parser.getDirections().get(0).getLongitude());
        assertEquals("40.3", parser.getDirections().get(1).getLatitude());
    }
}
