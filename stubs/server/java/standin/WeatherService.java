// Stand-in weather service (/v1/public/yql) for tests and the start command: the weather of the place in timetable.txt nearest to the coordinates in the query.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers a forecast query whose {@code q} parameter names a point as {@code text="(LAT,LONG)"}: the
 * nearest weather place's current condition and {@link #DAYS} forecast days from today, temperatures
 * in degrees F. Coordinates it cannot read give an answer without results, {@code "results":null}.
 */
public final class WeatherService {

    private static final int DAYS = 10;
    private static final Pattern POINT = Pattern.compile("text=\"\\(([^,)]*),([^)]*)\\)\"");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    private WeatherService() {
    }

    public static void handle(HttpExchange ex) throws IOException {
        Timetable.WeatherPlace place = null;
        Matcher m = POINT.matcher(Http.query(ex).getOrDefault("q", ""));
        if (m.find()) {
            try {
                place = Timetable.nearestWeatherPlace(Double.parseDouble(m.group(1).trim()), Double.parseDouble(m.group(2).trim()));
            } catch (NumberFormatException e) {
                // not a point: no results
            }
        }
        if (place == null) {
            Http.send(ex, 200, "application/json", "{\"query\":{\"count\":0,\"results\":null}}");
            return;
        }
        StringBuilder days = new StringBuilder();
        List<Timetable.ForecastDay> forecast = place.forecast(DAYS);
        LocalDate day = LocalDate.now();
        for (Timetable.ForecastDay f : forecast) {
            days.append(days.length() == 0 ? "" : ",")
                    .append("{\"high\":").append(text(f.highF())).append(",\"low\":").append(text(f.lowF()))
                    .append(",\"text\":").append(text(f.text())).append(",\"day\":").append(text(DAY.format(day)))
                    .append(",\"date\":").append(text(DATE.format(day))).append('}');
            day = day.plusDays(1);
        }
        // The data file holds no atmosphere readings: the fields are there, empty.
        String json = "{\"query\":{\"count\":1,\"results\":{\"channel\":{"
                + "\"atmosphere\":{\"humidity\":\"\",\"pressure\":\"\",\"visibility\":\"\"},"
                + "\"item\":{\"condition\":{\"temp\":" + text(place.tempF()) + ",\"text\":" + text(place.condition()) + "},"
                + "\"forecast\":[" + days + "]}}}}}";
        Http.send(ex, 200, "application/json", json);
    }

    /** A JSON string of the value. */
    private static String text(Object value) {
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
