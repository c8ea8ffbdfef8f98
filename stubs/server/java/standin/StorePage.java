// Stand-in app store page (/store/apps/details) for tests and the start command: shows the app's current version from the timetable data.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/** The store's details page of the app named by the id parameter; 404 for an app it has no version of. */
public final class StorePage {

    private StorePage() {
    }

    public static void handle(HttpExchange ex) throws IOException {
        String id = Http.query(ex).get("id");
        String version = id == null ? null : Timetable.storeVersion(id);
        if (version == null || version.isEmpty()) {
            Http.notFound(ex);
            return;
        }
        Http.send(ex, 200, "text/html", "<html><head><title>" + id + "</title></head><body>"
                + "<h1>" + id + "</h1><div itemprop=\"softwareVersion\">" + version + "</div></body></html>");
    }
}
