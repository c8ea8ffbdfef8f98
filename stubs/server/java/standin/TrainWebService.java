// Stand-in train web service (/WebService1.asmx/) for tests and the start command: trains between two stations, a train's id and its schedule, as '^' records of '~' fields.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * Every answer is plain text: each record starts with '^' and its fields are split by '~'.
 * Gettrainlist and Gettrainid give one train record of 35 fields: 0 number, 1 name, 2 boarding
 * station name, 4 alighting station name, 7 boarding code, 9 alighting code, 10 departure there,
 * 11 arrival there, 12 travel time, 13 run days from the boarding station (7 flags, Monday first),
 * 21 classes (9 flags), 33 train id; Gettrainid takes the train's whole run. getschedule gives one
 * record a stop: 0 stop number, 1 code, 2 station name, 3 arrival, 4 departure, 5 day, 6 km.
 */
public final class TrainWebService {

    private TrainWebService() {
    }

    public static void handle(HttpExchange ex) throws IOException {
        String op = ex.getRequestURI().getPath().substring("/WebService1.asmx/".length());
        Map<String, String> q = Http.query(ex);
        StringBuilder out = new StringBuilder();
        if (op.equals("Gettrainlist")) {
            String from = q.getOrDefault("fromstation", "").trim().toUpperCase();
            String to = q.getOrDefault("tostation", "").trim().toUpperCase();
            for (Timetable.Train t : Timetable.trainsBetween(from, to)) {
                out.append(record(t, t.stopAt(from), t.stopAt(to)));
            }
        } else if (op.equals("Gettrainid")) {
            Timetable.Train t = Timetable.train(q.get("trainnumber"));
            if (t != null) {
                out.append(record(t, t.first(), t.last()));
            }
        } else if (op.equals("getschedule")) {
            Timetable.Train t = Timetable.trainById(q.get("trinid"));
            if (t != null) {
                for (Timetable.Stop s : t.stops()) {
                    String arr = s.seq() == 1 ? "--" : s.arr();
                    String dep = s == t.last() ? "--" : s.dep();
                    out.append('^').append(String.join("~", String.valueOf(s.seq()), s.code(),
                            Timetable.station(s.code()).name(), arr, dep, String.valueOf(s.day()), String.valueOf(s.km()), ""));
                }
            }
        } else {
            Http.notFound(ex);
            return;
        }
        Http.send(ex, 200, "text/plain", out.toString());
    }

    /** One train record for the journey from stop {@code a} to stop {@code b}. */
    private static String record(Timetable.Train t, Timetable.Stop a, Timetable.Stop b) {
        String[] f = new String[35];
        Arrays.fill(f, "");
        int minutes = (b.day() - a.day()) * 24 * 60 + minutes(b.arr()) - minutes(a.dep());
        // The train leaves the boarding station day() - 1 days after it leaves its first station.
        int shift = a.day() - 1;
        String days = t.runDays();
        f[0] = t.number();
        f[1] = t.name();
        f[2] = Timetable.station(a.code()).name();
        f[4] = Timetable.station(b.code()).name();
        f[7] = a.code();
        f[9] = b.code();
        f[10] = a.dep();
        f[11] = b.arr();
        f[12] = String.format("%02d:%02d", minutes / 60, minutes % 60);
        f[13] = days.substring(7 - shift % 7) + days.substring(0, 7 - shift % 7);
        f[21] = t.classes();
        f[33] = t.id();
        return "^" + String.join("~", f);
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }
}
