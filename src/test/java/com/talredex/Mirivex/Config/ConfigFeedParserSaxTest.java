/*
 * Parses a one-module CONFIG document with ConfigFeedParser through a namespace-aware SAX reader.
 * The result is then read only through the BaseParser type: getModelData, cast to Config, and
 * getParcelType. The test shows that the module's DISPLAY becomes its display name and that this
 * parser reports the parcelable kind.
 */
package com.talredex.Mirivex.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.Config.Parser.ConfigFeedParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConfigFeedParserSaxTest {

    @Test
    public void configFeedIsParsedThroughBaseParser() throws Exception {
        String xml = "<CONFIG><APPNAME>Demo</APPNAME>"
                + "<MODULE id=\"1\" enabled=\"1\"><DISPLAY>News</DISPLAY><SECURITY>public</SECURITY>"
                + "<FLOWSORT>1</FLOWSORT><LISTSORT>1</LISTSORT><BASEMODULEID>0</BASEMODULEID></MODULE>"
                + "</CONFIG>";
        // Held as BaseParser so the test uses only the base class's accessors.
        BaseParser parser = new ConfigFeedParser();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));

        // getModelData returns a general type, so the cast to Config must match what
        // ConfigFeedParser builds.
        Config config = (Config) parser.getModelData();
        assertNotNull(config);
        assertEquals(1, config.getModules().size());
        assertEquals("News", config.getModules().get(0).getDisplayName());
        assertEquals(BaseParser.ParcelType.TYPE_PARCELABLE, parser.getParcelType());
    }
}
