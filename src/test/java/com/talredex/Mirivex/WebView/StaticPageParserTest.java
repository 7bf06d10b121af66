/*
 * Feeds a one-page XML document through StaticPageParser with a plain SAX parser and checks each
 * parsed field. It then writes the StaticPage to an Android Parcel and reads it back through
 * CREATOR, checking that title and text survive.
 */
package com.talredex.Mirivex.WebView;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.talredex.Mirivex.WebView.Model.StaticPage;
import com.talredex.Mirivex.WebView.Parser.StaticPageParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the parser needs no app start
public class StaticPageParserTest {

    @Test
    public void parsesPageAndKeepsItThroughAParcel() throws Exception {
        // The title is padded with spaces and the body sits in a CDATA section, so the test covers
        // trimming and markup kept as raw text instead of being parsed as elements.
        String xml = "<PAGES><PAGE><TITLE> About </TITLE><MODULENAME>Info</MODULENAME>"
                + "<PAGETYPE>html</PAGETYPE><TEXT><![CDATA[<p>Hello</p>]]></TEXT></PAGE></PAGES>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        StaticPageParser parser = new StaticPageParser();
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), parser);

        StaticPage page = parser.getData();
        // " About " comes back as "About", so the parser trims element text.
        assertEquals("About", page.getTitle());
        assertEquals("Info", page.getModuleName());
        assertEquals("html", page.getPageType());
        assertEquals("<p>Hello</p>", page.getText());

        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data, so it must be rewound to
        // zero before CREATOR reads, or the read would start past what was written.
        parcel.setDataPosition(0);
        StaticPage copy = StaticPage.CREATOR.createFromParcel(parcel);
        assertEquals("About", copy.getTitle());
        assertEquals("<p>Hello</p>", copy.getText());
    }
}
