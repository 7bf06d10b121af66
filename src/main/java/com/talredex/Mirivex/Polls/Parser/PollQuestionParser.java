/*
 * SAX handler that builds a Polls object. characters collects text into nodeData, and each start
 * tag clears the buffer and opens a new Poll or Option. Each end tag copies the trimmed text into
 * the open object. A closing POLL passes the finished question to Polls.insertQuestions.
 * Exceptions inside one element are logged and swallowed, so that element is dropped and the parse
 * continues; read getPolls after the parse.
 */
package com.talredex.Mirivex.Polls.Parser;

import android.util.Log;

import com.talredex.Mirivex.Polls.Model.Option;
import com.talredex.Mirivex.Polls.Model.Poll;
import com.talredex.Mirivex.Polls.Model.Polls;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the polls feed: POLLS/POLL{TEXT, ISERVGUID, OPTIONS/OPTION(id)}, one Poll per POLL.
 * Each parse starts from an empty list, so a retried parse does not repeat questions.
 */
public class PollQuestionParser extends DefaultHandler {

    /**
     * The buffer is cleared at every start and end tag, so at an end tag it holds only the text
     * since the previous tag; for <TEXT>Who?</TEXT> that is "Who?".
     */
    private StringBuffer nodeData = new StringBuffer();
    private Polls polls = new Polls();
    private Poll poll = null;
    private Option option = null;

    @Override
    public void startDocument() throws SAXException {
        // Calling getPolls before any parse returns the empty Polls from the field initializer.
        polls = new Polls();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        try {
            // Tags are matched on localName, ignoring case; SAX fills localName when the parser is
            // namespace-aware.
            if (localName.equalsIgnoreCase("POLL")) {
                poll = new Poll();
            }
            if (localName.equalsIgnoreCase("OPTION")) {
                option = new Option();
                // getValue returns null when the OPTION has no id attribute, and the option then
                // keeps a null id.
                option.setId(attributes.getValue("id"));
            }
            nodeData.setLength(0);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            if (localName.equalsIgnoreCase("TEXT")) {
                // A TEXT, ISERVGUID or OPTION outside a POLL finds poll null. The resulting
                // NullPointerException is caught below, so the value is dropped.
                poll.setText(nodeData.toString().trim());
            } else if (localName.equalsIgnoreCase("ISERVGUID")) {
                poll.setiServGUID(nodeData.toString().trim());
            } else if (localName.equalsIgnoreCase("OPTION")) {
                option.setValue(nodeData.toString().trim());
                // The option is appended to the poll's live list, so options keep their document
                // order.
                poll.getOptions().add(option);
            } else if (localName.equalsIgnoreCase("POLL")) {
                polls.insertQuestions(poll);
                // Clearing poll makes stray fields after the closing tag fail and be dropped
                // instead of changing a question already handed over.
                poll = null;
            }
            nodeData.setLength(0);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
        }
    }

    @Override
    public void characters(char[] c, int start, int length) {
        // SAX may deliver one text node in several chunks, so they are appended, not assigned.
        nodeData.append(c, start, length);
    }

    public Polls getPolls() {
        return polls;
    }
}
