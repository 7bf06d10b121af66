package stubs.server;

/*
 * Stands in for the Places text search (Google's place/textsearch, which can't be had here), at /places/textsearch:
 * "query" is looked for in the names and addresses of the places in stubs/data/places.txt (name|address|lat|lng
 * lines); the reply has the search's fields the app reads: status and results[] {name, formatted_address,
 * geometry.location {lat, lng}}.
 */

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubs.server.Json.obj;

final class Places {

    private Places() {
    }

    static StandInServer.Reply search(Path data, String query) throws IOException {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Object> results = new ArrayList<>();
        Path file = data.resolve("places.txt");
        for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
            String[] f = line.split("\\|");
            if (f.length < 4 || q.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (f[0].toLowerCase(Locale.ROOT).contains(q) || f[1].toLowerCase(Locale.ROOT).contains(q)) {
                results.add(obj("name", f[0], "formatted_address", f[1], "geometry",
                        obj("location", obj("lat", Double.parseDouble(f[2]), "lng", Double.parseDouble(f[3])))));
            }
        }
        return StandInServer.Reply.json(obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results));
    }
}
