/*
 * Feeds a small CAMPUSTOUR document to TourFeedParser through a namespace-aware SAX reader. The
 * results are then read from the TourFeed singleton, not from the parser. That singleton outlives
 * a single test, so tearDown destroys it after each test and one test's tours cannot appear in the
 * next. The first test checks tours, places, addresses and waypoints; the second checks that
 * destroy leaves an instance with no tours and no start image.
 */
package com.talredex.Mirivex.CampusTour.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.talredex.Mirivex.CampusTour.Model.Place;
import com.talredex.Mirivex.CampusTour.Model.Tour;
import com.talredex.Mirivex.CampusTour.Model.TourFeed;

import org.junit.After;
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
public class TourFeedParserTest {

    /**
     * Holds two tours. The first has two places, the second of them without ADDRESS, and a
     * waypoint whose coordinates differ from the tour's own. The second tour has only a title, so
     * a sparse TOUR must still be counted.
     */
    private static final String FEED = "<CAMPUSTOUR><STARTIMAGE>https://localhost/start.png</STARTIMAGE>"
            + "<WELCOME><TITLE>Welcome</TITLE><SUBTITLE>Hello</SUBTITLE><TEXT>Text</TEXT></WELCOME>"
            + "<TOURS><TOUR><TITLE>Main</TITLE><SUBTITLE>Walk</SUBTITLE><LATITUDE>40.5</LATITUDE><LONGITUDE>-74.25</LONGITUDE>"
            + "<ISERVGUID>T1</ISERVGUID><ZOOMLEVEL>16</ZOOMLEVEL><MAPTYPE>satellite</MAPTYPE>"
            + "<PLACES><PLACE><NAME>Library</NAME><DESCRIPTION>Books</DESCRIPTION><LATITUDE>40.51</LATITUDE><LONGITUDE>-74.26</LONGITUDE>"
            + "<PHONE>555</PHONE><ADDRESS><ADDRESS1>1 Main St</ADDRESS1><CITY>Town</CITY><STATE>NJ</STATE><ZIPCODE>08000</ZIPCODE></ADDRESS></PLACE>"
            + "<PLACE><NAME>Gym</NAME><LATITUDE>40.52</LATITUDE><LONGITUDE>-74.27</LONGITUDE></PLACE></PLACES>"
            + "<WAYPOINTS><WAYPOINT><LATITUDE>40.6</LATITUDE><LONGITUDE>-74.3</LONGITUDE></WAYPOINT></WAYPOINTS></TOUR>"
            + "<TOUR><TITLE>Second</TITLE></TOUR></TOURS></CAMPUSTOUR>";

    @After
    public void tearDown() {
        // Clears the shared feed so the next test's getInstance starts empty.
        TourFeed.destroy();
    }

    @Test
    public void tourFeedFillsTheSharedTourFeed() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(new TourFeedParser());
        // The parser keeps no result of its own here; everything it reads lands in
        // TourFeed.getInstance().
        reader.parse(new InputSource(new StringReader(FEED)));

        TourFeed feed = TourFeed.getInstance();
        assertEquals("https://localhost/start.png", feed.getStartImage());
        assertEquals("Welcome", feed.getWelcomeDescription().getTitle());
        assertEquals(2, feed.getTours().size());

        Tour tour = feed.getTours().get(0);
        assertEquals("Main", tour.getTitle());
        assertEquals(40.5, tour.getCentreLatitude(), 1e-9);
        assertEquals(16, tour.getZoomLevel());
        assertEquals("satellite", tour.getMapType());
        assertEquals(2, tour.getPlaceList().size());
        Place library = tour.getPlaceList().get(0);
        assertEquals("Library", library.getName());
        assertEquals(-74.26, library.getLongitude(), 1e-9);
        // The address's toString joins the street, then city, state and zip, with a comma only
        // after the street.
        assertEquals("1 Main St, Town NJ 08000", library.getAddress().toString());
        // A PLACE without ADDRESS leaves the address null rather than an empty object.
        assertNull(tour.getPlaceList().get(1).getAddress());
        // waypoint coordinates must not leak into the tour centre
        assertEquals(1, tour.getWaypoints().size());
        assertEquals(40.6, tour.getWaypoints().get(0).latitude, 1e-9);
        // The tour centre longitude stays -74.25 from the TOUR element even though the waypoint,
        // parsed later, carries -74.3. So the waypoint's LONGITUDE must not overwrite the centre.
        assertEquals(-74.25, tour.getCentreLongitude(), 1e-9);
    }

    @Test
    public void destroyForgetsTheFeedSoTheNextVisitDownloadsAgain() {
        TourFeed.getInstance().setStartImage("x");
        TourFeed.destroy();
        // After destroy, getInstance yields an object whose tours and start image are null, so the
        // "x" set just before is gone.
        assertNull(TourFeed.getInstance().getTours());
        assertNull(TourFeed.getInstance().getStartImage());
    }
}
