// Stand-in train web service (/WebService1.asmx/) for tests and the start command: placeholder: filled by its issue.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class TrainWebService {

    private TrainWebService() {
    }

    public static void handle(HttpExchange ex) throws IOException {
        // placeholder: filled by its issue
        Http.notFound(ex);
    }
}
