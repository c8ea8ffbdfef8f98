// Stand-in weather service (/v1/public/yql) for tests and the start command: placeholder: filled by its issue.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class WeatherService {

    private WeatherService() {
    }

    public static void handle(HttpExchange ex) throws IOException {
        // placeholder: filled by its issue
        Http.notFound(ex);
    }
}
