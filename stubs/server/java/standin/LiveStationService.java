// Stand-in live station service (POST with a jsonIn body) for tests and the start command: placeholder: filled by its issue.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class LiveStationService {

    private LiveStationService() {
    }

    public static void handle(HttpExchange ex, String body) throws IOException {
        // placeholder: filled by its issue
        Http.notFound(ex);
    }
}
