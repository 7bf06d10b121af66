/*
 * Checks that RadioFeedParser turns each station element into a RadioDetails with its title,
 * stream URL, image name and GUID, in document order.
 */
package com.talredex.Mirivex.Radio.Parser;

import static org.junit.Assert.assertEquals;

import com.talredex.Mirivex.Radio.Model.RadioDetails;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RadioFeedParserTest {

    @Test
    public void stationsCarryTheirStreamAndTheGuidTheMetadataRequestNames() throws Exception {
        // The second station has no image element, which shows that a station can be parsed
        // without one.
        String xml = "<RADIOS><RADIO><TITLE>Campus FM</TITLE><URL>http://radio.test/a.mp3</URL>"
                + "<IMAGE>fm</IMAGE><GUID>r-1</GUID></RADIO>"
                + "<RADIO><TITLE>Jazz</TITLE><URL>http://radio.test/b.mp3</URL><GUID>r-2</GUID></RADIO></RADIOS>";
        RadioFeedParser parser = new RadioFeedParser();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));

        List<RadioDetails> stations = parser.getParsedData();
        assertEquals(2, stations.size());
        assertEquals("Campus FM", stations.get(0).getTitle());
        assertEquals("http://radio.test/a.mp3", stations.get(0).getUrl());
        assertEquals("fm", stations.get(0).getImageName());
        // The GUID is checked on the second station, so one station's values can't be mistaken for
        // another's.
        assertEquals("r-2", stations.get(1).getGuid());
        assertEquals("http://radio.test/b.mp3", stations.get(1).getUrl());
    }
}
