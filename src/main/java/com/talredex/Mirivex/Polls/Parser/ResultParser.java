/*
 * A SAX handler that builds one Poll, with its options, vote results and totals, from a
 * poll-results XML document. characters collects text into nodeData. startElement creates the
 * Poll, Option and Result objects. endElement copies the trimmed text into the current object,
 * attaches the gathered lists, then clears the buffer. Each callback logs and swallows its own
 * exceptions, so bad input yields a partial Poll rather than a failed parse. Read getResultPoll
 * once parsing ends.
 */
package com.talredex.Mirivex.Polls.Parser;

import android.util.Log;

import com.talredex.Mirivex.Polls.Model.Option;
import com.talredex.Mirivex.Polls.Model.Poll;
import com.talredex.Mirivex.Polls.Model.Result;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import timber.log.Timber;

public class ResultParser extends DefaultHandler {

    /**
     * characters can be called more than once for one element, so text builds up here until that
     * element's end tag.
     */
    private StringBuffer nodeData = new StringBuffer();
    private Poll resultPoll = null;
    private Option option = null;
    private Result result = null;
    private ArrayList<Option> options = new ArrayList<>();
    private ArrayList<Result> results = new ArrayList<>();

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        try {
            if (localName.equalsIgnoreCase("POLLRESULTS")) {
                // Only one Poll is ever created, so a repeated POLLRESULTS element keeps filling
                // the same object.
                if (null == resultPoll) {
                    resultPoll = new Poll();
                }
            }
            if (localName.equalsIgnoreCase("OPTION")) {
                option = new Option();
                option.setId(attributes.getValue("id"));
            }

            if (localName.equalsIgnoreCase("RESULT")) {
                result = new Result();
                result.setId(attributes.getValue("id"));
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in startElement()..."
                    + e.toString());
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            if (localName.equalsIgnoreCase("TEXT")) {
                // If TEXT arrives before any POLLRESULTS, resultPoll is still null, and the
                // exception is caught and logged below.
                resultPoll.setText(nodeData.toString().trim());
            }
            if (localName.equalsIgnoreCase("ISERVGUID")) {
                resultPoll.setiServGUID(nodeData.toString().trim());
            }
            if (localName.equalsIgnoreCase("OPTION")) {
                option.setValue(nodeData.toString().trim());
                options.add(option);
            }
            if (localName.equalsIgnoreCase("OPTIONS")) {
                resultPoll.setOptions(options);
            }
            if (localName.equalsIgnoreCase("RESULT")) {
                Timber.d("result count " + nodeData.toString().trim());
                // Text such as " 12 " parses to 12. Non-numeric text throws, so that Result is
                // logged and never added to results.
                result.setVoteCount(Integer.parseInt(nodeData.toString().trim()));
                results.add(result);
            }
            if (localName.equalsIgnoreCase("RESULTS")) {
                resultPoll.setResults(results);
            }
            if (localName.equalsIgnoreCase("TOTALVOTES")) {
                resultPoll.setTotalVoteCount(nodeData.toString().trim());
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..." + e
                    .toString());
        } finally {
            // This runs in finally, so the next element starts with an empty buffer even when
            // handling failed. A parent tag such as OPTIONS therefore only sees the text that
            // follows its last child.
            nodeData.setLength(0);
        }
    }

    @Override
    public void characters(char[] c, int start, int length) {
        try {
            nodeData.append(c, start, length);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),
                    " :raised in characters()..." + e.toString());
        }
    }

    /**
     * Returns null when the document had no POLLRESULTS element.
     */
    public Poll getResultPoll() {
        return resultPoll;
    }
}
