/*
 * Checks two ways checklist data is read. A CHECKLISTS XML document goes through
 * CheckListFeedParser with a namespace-aware SAX reader, and a JSON array of categories is mapped
 * by Gson straight onto ChecklistCategory. The XML test shows that items are held as CheckList
 * objects inside their parent CheckList. The JSON test shows that the class's fields match the
 * feed's upper-case keys.
 */
package com.talredex.Mirivex.Checklist.Parser;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talredex.Mirivex.Checklist.Model.CheckList;
import com.talredex.Mirivex.Checklist.Model.ChecklistCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckListFeedParserTest {

    @Test
    public void checklistsAndTheirItemsAreRead() throws Exception {
        // The item's id attribute, not its ISERVGUID, becomes the item id. The second item has no
        // DESCRIPTION or LINK, and only the first item's fields are asserted.
        String xml = "<CHECKLISTS><CHECKLIST><NAME>Apply</NAME><DESCRIPTION>Steps</DESCRIPTION><ISERVGUID>L1</ISERVGUID>"
                + "<CHECKLISTID>7</CHECKLISTID><SUBMITON>1</SUBMITON><ALLITEMSREQUIRED>0</ALLITEMSREQUIRED>"
                + "<ITEM id=\"4\"><TITLE>Form</TITLE><DESCRIPTION>Fill it</DESCRIPTION><ISERVGUID>I4</ISERVGUID><LINK>https://localhost/f.pdf</LINK></ITEM>"
                + "<ITEM id=\"9\"><TITLE>Fee</TITLE><ISERVGUID>I9</ISERVGUID></ITEM></CHECKLIST></CHECKLISTS>";
        CheckListFeedParser parser = new CheckListFeedParser();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));

        assertEquals(1, parser.getData().size());
        CheckList list = parser.getData().get(0);
        assertEquals("Apply", list.getCheckListName());
        assertEquals("Steps", list.getCheckListDesc());
        // CHECKLISTID and SUBMITON are kept as strings, while an item's id is read as an int.
        assertEquals("7", list.getCheckListId());
        assertEquals("1", list.getSubmitOn());
        assertEquals(2, list.getCheckListItems().size());
        // Items reuse the CheckList type, with the name and description filled from TITLE and
        // DESCRIPTION.
        CheckList form = list.getCheckListItems().get(0);
        assertEquals(4, form.getItemId());
        assertEquals("Form", form.getCheckListName());
        assertEquals("Fill it", form.getCheckListDesc());
        assertEquals("https://localhost/f.pdf", form.getItemLink());
    }

    @Test
    public void categoryFeedIsReadByItsUpperCaseKeys() {
        String json = "[{\"MODULEID\":\"6\",\"NAME\":\"Admissions\",\"CATEGORYID\":\"3\",\"ISERVGUID\":\"C3\",\"COUNTITEM\":5}]";
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ChecklistCategory objects rather than maps.
        ArrayList<ChecklistCategory> categories = new Gson().fromJson(json,
                new TypeToken<ArrayList<ChecklistCategory>>() {
                }.getType());
        assertEquals(1, categories.size());
        assertEquals("6", categories.get(0).getMODULEID());
        assertEquals("Admissions", categories.get(0).getNAME());
        assertEquals("3", categories.get(0).getCATEGORYID());
        assertEquals("C3", categories.get(0).getISERVGUID());
        // COUNTITEM is a JSON number and arrives as an int; the other keys are strings, including
        // the ids that look numeric.
        assertEquals(5, categories.get(0).getCOUNTITEM());
    }
}
