/*
 * SAX handler that turns the sub-module configuration XML into one SubModuleData holding the
 * header flags, the module id, the campus list with the current campus, and the enabled
 * sub-modules with per-group counts. startElement opens a new SubModule, campus list or Campus as
 * its tag begins. characters buffers text, and endElement reads the trimmed buffer into whichever
 * object is currently open, then empties the buffer. A closing SUBMODULE commits the open module.
 * Exceptions in each callback are logged and swallowed, so parsing goes on past a bad element.
 */
package com.talredex.Mirivex.SubModuleConfig.Parser;

import android.util.Log;

import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Mirivex.XAthletics.Model.Campus;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SubModuleParser extracts the header settings, the campus list and all enabled sub-modules
 * from the sub-module configuration.
 */
public class SubModuleParser extends DefaultHandler {
    private static final String TAG = "SubModuleParser";

    /**
     * Holds the text collected since the last closing tag; endElement reads and empties it, so a
     * value is whatever text followed the previous end tag, trimmed.
     */
    private StringBuffer nodeData = new StringBuffer();
    private SubModuleData subModuleData = new SubModuleData();
    /**
     * The sub-module and campus being filled; each is replaced when its opening tag arrives, so
     * child tags must appear inside their parent for values to land on the right object.
     */
    private SubModule subModule;
    private Campus campus;
    /**
     * Created at each CAMPUSLIST start; a campus tag before any CAMPUSLIST finds this null, and
     * the resulting exception is only logged.
     */
    private ArrayList<Campus> campuses;


    @Override
    public void startElement(String uri, String localName, String qName, Attributes att) throws SAXException {
        try {

            // A SUBMODULES start empties the list already held, so a second SUBMODULES block
            // replaces the modules of the first instead of extending them.
            if (localName.equalsIgnoreCase("SUBMODULES"))
                this.getSubModuleData().getSubModules().clear();

            if (localName.equalsIgnoreCase("SUBMODULE")) {
                subModule = new SubModule();
            }

            if(localName.equalsIgnoreCase("CAMPUSLIST"))
                campuses = new ArrayList<Campus>();

            // Each Campus is appended at its opening tag, before its name and id are read, so even
            // a campus with no fields ends up in the list.
            if(localName.equalsIgnoreCase("campus"))
            {
                campus = new Campus();
                campuses.add(campus);
            }

        } catch (Exception e) {
            Log.e(TAG, " :rasied in startElement()..." + e.toString());
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        try {

            // Trimming drops the indentation and line breaks around the value.
            String value = nodeData.toString().trim();

            // Campus and header tags are matched in this first chain and sub-module tags in the
            // second, so a tag is handled by at most one branch of each; a sub-module tag with no
            // open SubModule throws and is only logged.
            if(localName.equalsIgnoreCase("CAMPUSNAME"))
            {
                campus.setCampusName(value);
            }
            else if(localName.equalsIgnoreCase("CAMPUSID"))
                campus.setCampusID(value);

            else if(localName.equalsIgnoreCase("CAMPUSLIST"))
            {
                this.getSubModuleData().setCampusesList(campuses);
                // More than one campus turns the multi-campus flag on; a list of zero or one
                // leaves it off.
                this.getSubModuleData().setCampuses(campuses.size() > 1);
            }
            else if(localName.equalsIgnoreCase("CURCAMPUSID"))
                this.getSubModuleData().setCurCampus(Integer.parseInt(value));

            /** Complete Config Info */
            if (localName.equalsIgnoreCase("MODULEID"))
                this.getSubModuleData().setModuleID(value);
            else if (localName.equalsIgnoreCase("REMOVEHEADER"))
                this.getSubModuleData().setRemoveHeader(value.equalsIgnoreCase("1"));
            else if (localName.equalsIgnoreCase("SUBMODULETYPE"))
                subModule.setSubModuleType(value);
            else if (localName.equalsIgnoreCase("SUBMODULETYPEID"))
                subModule.setSubModuleTypeID(Integer.parseInt(value));
            else if (localName.equalsIgnoreCase("CODEIDENTIFIER"))
                subModule.setCodeIdentifier(value);
            else if (localName.equalsIgnoreCase("TITLE"))
                subModule.setTitle(value);
            else if (localName.equalsIgnoreCase("CODESEGMENTID")) {
                // An empty or non-numeric CODESEGMENTID falls back to 0, while a bad
                // SUBMODULETYPEID, AUTOSCROLL or CURCAMPUSID is only logged and its setter is
                // never called.
                try {
                    subModule.setCodeSegmentID(Integer.parseInt(value));
                } catch (Exception e) {
                    subModule.setCodeSegmentID(0);
                }
            } else if (localName.equalsIgnoreCase("ENABLED"))
                subModule.setEnabled(value.equals("1") ? true : false);
            else if (localName.equalsIgnoreCase("FEEDTYPE"))
                subModule.setFeedType(value);
            else if (localName.equalsIgnoreCase("FEEDURL"))
                subModule.setFeedURL(value);
            else if (localName.equalsIgnoreCase("EXTERNAL"))
                subModule.setExternal(value.equals("1") ? true : false);
            else if (localName.equalsIgnoreCase("PARAM"))
                subModule.setParam(value);
            else if (localName.equalsIgnoreCase("ICON"))
                subModule.setImageName(value);
            else if (localName.equalsIgnoreCase("RIGHTICON"))
                subModule.setRighticon(value);
            else if (localName.equalsIgnoreCase("SUBMODULEID")) {
                // Same fallback as the segment id: an unparseable id becomes 0.
                try {
                    subModule.setSubModuleID(Integer.parseInt(value));
                } catch (Exception e) {
                    subModule.setSubModuleID(0);
                }
            } else if (localName.equalsIgnoreCase("GROUP"))
                subModule.setGroup(value);
            else if (localName.equalsIgnoreCase("AUTOSCROLL"))
                subModule.setAutoscroll(Integer.parseInt(value));

            // A closing SUBMODULE commits the module built since its opening tag; a disabled
            // module is dropped and adds to no count.
            if (localName.equalsIgnoreCase("SUBMODULE")) {
                if (subModule.isEnabled()) {
                    // Each enabled module adds 1 to the social or list count when its group
                    // matches case-insensitively, otherwise 0; for example group "Social" adds 1
                    // to the social count only. A null group throws here, the catch logs it, and
                    // the module is not inserted.
                    subModuleData.appendSocialCount(subModule.getGroup().equalsIgnoreCase("social") ? 1 : 0);
                    subModuleData.appendListCount(subModule.getGroup().equalsIgnoreCase("list") ? 1 : 0);
                    subModuleData.insertSubModules(subModule);
                }
            }
            // Cleared after every closing tag so the next value does not start with this one's
            // text.
            nodeData.setLength(0);
        } catch (Exception e) {
            Log.e(TAG, " :rasied in endElement()..." + e.toString());
            // Also cleared on failure, or the failed text would prefix the next value.
            nodeData.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            // SAX may deliver one element's text in several chunks, so the chunks are appended
            // instead of assigned.
            nodeData.append(ch, start, length);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
        }
    }


    public SubModuleData getSubModuleData() {
        return subModuleData;
    }

    /**
     * Lets a caller supply its own data object; later callbacks write into it.
     */
    public void setSubModuleData(SubModuleData subModuleData) {
        this.subModuleData = subModuleData;
    }


}
