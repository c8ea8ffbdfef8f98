// Stand-in app store page (/store/apps/details) for tests and the start command: placeholder: filled by its issue.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class StorePage {

    private StorePage() {
    }

    public static void handle(HttpExchange ex) throws IOException {
        // placeholder: filled by its issue
        Http.notFound(ex);
    }
}
