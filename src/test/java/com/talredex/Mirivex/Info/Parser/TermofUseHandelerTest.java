/*
 * Checks that TermofUseHandeler keeps the CDATA text of CURRENTTERMS intact, line break included.
 * The test applies the same cut the terms screen makes to the string form of the parsed data and
 * expects exactly the original text back.
 */
package com.talredex.Mirivex.Info.Parser;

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
public class TermofUseHandelerTest {

    /**
     * TermOfUse shows the rows' string form without its first 16 and last 5 characters.
     */
    @Test
    public void termsScreenCutLeavesExactlyTheTermsText() throws Exception {
        String terms = "Use this app kindly.\nNo warranty.";
        // CDATA lets the newline and any markup characters in the terms pass through the SAX
        // parser unchanged.
        String xml = "<TERMSOFUSE><CURRENTTERMS><![CDATA[" + terms + "]]></CURRENTTERMS></TERMSOFUSE>";
        TermofUseHandeler handler = new TermofUseHandeler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));

        String shown = handler.getParsedData().toString().trim();
        // Keeps characters 16 to length minus 5. With a trimmed string of length 50, that is
        // substring(16, 45).
        assertEquals(terms, shown.substring(16, shown.length() - 5).trim());
    }
}
