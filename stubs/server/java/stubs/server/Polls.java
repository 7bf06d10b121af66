package stubs.server;

/*
 * Stands in for the content server's polls (which can't be had here): pollSubmit counts a device's vote for an
 * option of a question of the polls feed (stubs/data/pollsFeed*, POLLS/POLL{TEXT, ISERVGUID, OPTIONS/OPTION(id)})
 * and answers "1" (accepted) or "0"; pollResultsFeed answers POLLRESULTS with each option's share of the votes
 * (percent) and the total. Votes are kept in memory for the run.
 */

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Polls {
    /** Votes per question (iservguid): one count per option, in feed order. */
    private final Map<String, int[]> votes = new ConcurrentHashMap<>();

    /** pollSubmit: iservguid, option (1-based), mid; "1" when the question and option exist. */
    String vote(StandInServer.Request req) throws IOException {
        Element poll = poll(req, req.get("iservguid"));
        int option;
        try {
            option = Integer.parseInt(req.get("option"));
        } catch (NumberFormatException e) {
            return "0";
        }
        if (poll == null || option < 1 || option > options(poll).getLength()) {
            return "0";
        }
        votes.computeIfAbsent(req.get("iservguid"), k -> new int[options(poll).getLength()])[option - 1]++;
        return "1";
    }

    /** pollResultsFeed: iservguid, mid; 404 for an unknown question. */
    StandInServer.Reply results(StandInServer.Request req) throws IOException {
        String guid = req.get("iservguid");
        Element poll = poll(req, guid);
        if (poll == null) {
            return StandInServer.Reply.text(404, "no poll " + guid);
        }
        NodeList options = options(poll);
        int[] counts = votes.getOrDefault(guid, new int[options.getLength()]);
        int total = 0;
        for (int c : counts) {
            total += c;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><POLLRESULTS><TEXT>")
                .append(escape(text(poll, "TEXT"))).append("</TEXT><ISERVGUID>").append(escape(guid))
                .append("</ISERVGUID><OPTIONS>");
        for (int i = 0; i < options.getLength(); i++) {
            xml.append("<OPTION id=\"").append(i + 1).append("\">")
                    .append(escape(options.item(i).getTextContent().trim())).append("</OPTION>");
        }
        xml.append("</OPTIONS><RESULTS>");
        for (int i = 0; i < options.getLength(); i++) {
            int percent = total == 0 ? 0 : Math.round(100f * counts[i] / total);
            xml.append("<RESULT id=\"").append(i + 1).append("\">").append(percent).append("</RESULT>");
        }
        xml.append("</RESULTS><TOTALVOTES>").append(total).append("</TOTALVOTES></POLLRESULTS>");
        return new StandInServer.Reply(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The question with this iservguid in the unit's polls feed, or null. */
    private static Element poll(StandInServer.Request req, String guid) throws IOException {
        Path file = StandInServer.dataFile("pollsFeed", req.unit(), Map.of("mid", req.get("mid")));
        if (file == null || guid.isEmpty()) {
            return null;
        }
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("cannot read " + file, e);
        }
        NodeList polls = doc.getElementsByTagName("POLL");
        for (int i = 0; i < polls.getLength(); i++) {
            Element poll = (Element) polls.item(i);
            if (guid.equals(text(poll, "ISERVGUID"))) {
                return poll;
            }
        }
        return null;
    }

    private static NodeList options(Element poll) {
        return poll.getElementsByTagName("OPTION");
    }

    private static String text(Element e, String tag) {
        NodeList n = e.getElementsByTagName(tag);
        return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
