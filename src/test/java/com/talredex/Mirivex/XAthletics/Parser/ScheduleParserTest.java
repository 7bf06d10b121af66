/*
 * Parses a one-game schedule whose event time has an empty timeoverride attribute and the text TBA
 * instead of a clock time. It checks both that time text and the score element that follows it.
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

import com.talredex.Mirivex.XAthletics.Model.Game;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduleParserTest {

    @Test
    public void aTimeWithoutClockLeavesTheNextFieldIntact() throws Exception {
        // homescore comes right after eventtime, so reading "3" there shows that the time's
        // handling ends at its own element.
        String xml = "<SCHEDULE HOMETEAM=\"Mirivex\"><game><title>Soccer vs Lakeside</title>"
                + "<eventtime timeoverride=\"\">TBA</eventtime><homescore>3</homescore></game></SCHEDULE>";
        ScheduleParser parser = new ScheduleParser();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));

        // The feed holds one game, so index 0 is that game.
        Game game = parser.getSchedule().getGames().get(0);
        assertEquals("TBA", game.getEventTime());
        assertEquals("3", game.getHomeScore());
    }
}
