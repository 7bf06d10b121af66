/*
 * Tests the feed parsers by running each as a SAX content handler over a small XML string and then
 * checking the model it builds. The multimedia feed test checks that media and news items stay
 * apart, that a feed's default flag falls back when missing, and that a second parse does not add
 * to the first. The photo stream test checks that images from every feed come back in order, and
 * that feeds can be looked up by id, name or type.
 */
package com.talredex.Mirivex.XMultimedia.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;
import com.talredex.Mirivex.XMultimedia.Model.PhotoStream;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultimediaParsersTest {

    /**
     * Runs a handler over an XML string with a fresh SAX reader, so each call is a full document
     * parse with its own start and end events.
     */
    private static void parse(ContentHandler handler, String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness on, the reader fills in local names in the element callbacks.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void multimediaFeedsKeepMediaAndNewsItemsApart_andADefaultFlag() throws Exception {
        String xml = "<MULTIMEDIA>"
                + "<FEED><TYPE>youtube</TYPE><NAME>Videos</NAME><URL>http://v.test/users.php?u=x</URL><ID>3</ID><DEFAULTID>1</DEFAULTID></FEED>"
                + "<FEED><TYPE>Media</TYPE><NAME>Podcasts</NAME><ID>4</ID>"
                + "<MEDIAS><MEDIA><LINK>http://m.test/1.mp3</LINK><TITLE>Ep 1</TITLE><CREATEDON>2024-10-12 19:30:00</CREATEDON></MEDIA></MEDIAS>"
                + "<NEWS><ITEM><LINK>http://n.test/1</LINK><TITLE>Story</TITLE></ITEM></NEWS></FEED>"
                + "</MULTIMEDIA>";
        MultimediaFeedParser parser = new MultimediaFeedParser();
        parse(parser, xml);
        // The same parser runs twice, and the test still expects two feeds, so a new parse must
        // replace the earlier result rather than add to it.
        parse(parser, xml);

        assertEquals(2, parser.getFeed().getFeeds().size());
        MultimediaFeed.Feed videos = parser.getFeed().getFeeds().get(0);
        assertEquals("1", videos.getDefaultID());
        assertEquals("http://v.test/users.php?u=x", videos.getURL());
        MultimediaFeed.Feed media = parser.getFeed().getFeeds().get(1);
        // The Podcasts feed has no DEFAULTID element, so this checks that the default flag falls
        // back to "0".
        assertEquals("0", media.getDefaultID());
        assertEquals("Podcasts", media.getName());
        assertEquals(1, media.getMedias().size());
        assertEquals("Ep 1", media.getMedias().get(0).getTitle());
        // The date-time is kept as the raw string from CREATEDON, with no reformatting.
        assertEquals("2024-10-12 19:30:00", media.getMedias().get(0).getCreatedOn());
        // LINK and TITLE also appear under NEWS/ITEM, so these checks show that the parser files
        // items by their enclosing MEDIAS or NEWS element.
        assertEquals(1, media.getNews().size());
        assertEquals("Story", media.getNews().get(0).getTitle());
    }

    @Test
    public void photoStreamFindsFeedsByIdNameOrType_andListsAllImagesInOrder() throws Exception {
        String xml = "<PHOTOSTREAM>"
                + "<FEED><ID>7</ID><TYPE>image</TYPE><NAME>Campus</NAME><IMAGES>"
                + "<IMAGE><LOWRESURL>http://p.test/1s.jpg</LOWRESURL><HIGHRESURL>http://p.test/1.jpg</HIGHRESURL></IMAGE></IMAGES></FEED>"
                + "<FEED><ID>8</ID><TYPE>instagram</TYPE><NAME>Insta</NAME><IMAGES>"
                + "<IMAGE><HIGHRESURL>http://p.test/2.jpg</HIGHRESURL><CAPTION>Hi</CAPTION><IMAGELINK>http://i.test/p/2</IMAGELINK></IMAGE></IMAGES></FEED>"
                + "</PHOTOSTREAM>";
        PhotoStreamParser parser = new PhotoStreamParser();
        parse(parser, xml);
        PhotoStream data = parser.getData();

        // Images come from both feeds in document order: Campus's image first, then Insta's.
        assertEquals(2, data.getImages().size());
        assertEquals("http://p.test/2.jpg", data.getImages().get(1).getHighResURL());
        assertEquals("Insta", data.getFeedById("8").getName());
        assertEquals("7", data.getImageFeed().getID());
        // The type lookup ignores case: "INSTAGRAM" finds the feed typed "instagram".
        assertEquals("8", data.getFeedByType("INSTAGRAM").getID());
        // The name lookup also ignores case: "insta" finds the feed named "Insta".
        assertEquals("Hi", data.getFeedByName("insta").getImages().get(0).getCaption());
        assertNull(data.getFlickrFeed());
        // A lookup with no matching feed returns null instead of throwing.
        assertNull(data.getFeedById("9"));
    }
}
