// Stand-in data loader for tests and the start command: reads timetable.txt, the one data file the stand-in services answer from.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The timetable in {@code <standin.data>/timetable.txt} (the folder defaults to {@code stubs/server}).
 * The file format is described in the comment at the top of that file. Everything is read once per
 * class loader and kept; the lists handed out cannot be changed.
 */
public final class Timetable {

    /** A station: code, upper-case name, latitude and longitude. */
    public record Station(String code, String name, double lat, double lon) {
        /** "NAME - CODE", the way the app's station list shows it. */
        public String nameWithCode() {
            return name + " - " + code;
        }
    }

    /**
     * One stop of a train. {@code seq} counts from 1. {@code arr} and {@code dep} are always "HH:MM":
     * at the first stop arr equals dep, at the last stop dep equals arr. {@code haltMinutes} is 0 there.
     * {@code day} is the day of the journey, 1 for the day the train leaves its first station.
     */
    public record Stop(int seq, String code, String arr, String dep, int haltMinutes, int km, int day) {
    }

    /**
     * A train. {@code runDays} is 7 flags, Monday first; {@code classes} is 9 flags in the order
     * 1A 2A 3A CC FC SL 2S 3E 2H.
     */
    public record Train(String number, String name, String id, String runDays, String classes, List<Stop> stops) {
        public String from() {
            return stops.get(0).code();
        }

        public String to() {
            return stops.get(stops.size() - 1).code();
        }

        public Stop first() {
            return stops.get(0);
        }

        public Stop last() {
            return stops.get(stops.size() - 1);
        }

        /** The stop at this station code, or null when the train does not stop there. */
        public Stop stopAt(String code) {
            for (Stop s : stops) {
                if (s.code().equalsIgnoreCase(code)) {
                    return s;
                }
            }
            return null;
        }

        /** True when the train leaves its first station on this day (1 = Monday ... 7 = Sunday). */
        public boolean runsOn(int isoDayOfWeek) {
            return runDays.charAt(isoDayOfWeek - 1) == '1';
        }

        /** "NAME - NUMBER", the way the app's train list shows it. */
        public String nameWithNumber() {
            return name + " - " + number;
        }
    }

    /** A cancellation; {@code date} is "yyyy-MM-dd" or "*" for every date. */
    public record Cancellation(String trainNumber, String date) {
        public boolean appliesOn(LocalDate day) {
            return dateMatches(date, day);
        }
    }

    /**
     * A rescheduled train: it leaves its first station at {@code newDeparture} ("HH:MM"), which is
     * {@code delayMinutes} after the timetable departure.
     */
    public record Reschedule(String trainNumber, String date, String newDeparture, int delayMinutes) {
        public boolean appliesOn(LocalDate day) {
            return dateMatches(date, day);
        }
    }

    /** A diverted train and the station codes of the route it runs over instead. */
    public record Diversion(String trainNumber, String date, List<String> route) {
        public boolean appliesOn(LocalDate day) {
            return dateMatches(date, day);
        }
    }

    /** One forecast day, temperatures in degrees F. */
    public record ForecastDay(int highF, int lowF, String text) {
    }

    /** A weather place with its current temperature (degrees F), condition and forecast pattern. */
    public record WeatherPlace(String name, double lat, double lon, int tempF, String condition,
                               List<ForecastDay> pattern) {
        /** {@code days} forecast days: the pattern repeated in turn. */
        public List<ForecastDay> forecast(int days) {
            List<ForecastDay> out = new ArrayList<>();
            for (int i = 0; i < days; i++) {
                out.add(pattern.get(i % pattern.size()));
            }
            return out;
        }
    }

    /** Prefix of the system properties that hold test overrides of store versions. */
    private static final String STORE_OVERRIDE = "standin.store.";

    private static Timetable data;

    private final Map<String, Station> stations = new LinkedHashMap<>();
    private final Map<String, Train> trains = new LinkedHashMap<>();
    private final List<Cancellation> cancellations = new ArrayList<>();
    private final List<Reschedule> reschedules = new ArrayList<>();
    private final List<Diversion> diversions = new ArrayList<>();
    private final List<WeatherPlace> weather = new ArrayList<>();
    private final Map<String, String> storeVersions = new LinkedHashMap<>();

    private Timetable() {
    }

    // ---------------------------------------------------------------- accessors

    /** The data folder: system property {@code standin.data}, else {@code stubs/server}. */
    public static Path dataDir() {
        return Paths.get(System.getProperty("standin.data", "stubs/server"));
    }

    /** All trains in file order. */
    public static List<Train> trains() {
        return List.copyOf(load().trains.values());
    }

    /** The train with this number, or null. */
    public static Train train(String number) {
        return number == null ? null : load().trains.get(number.trim());
    }

    /** The train with this id (e.g. "T1001"), or null. */
    public static Train trainById(String id) {
        if (id == null) {
            return null;
        }
        for (Train t : load().trains.values()) {
            if (t.id().equalsIgnoreCase(id.trim())) {
                return t;
            }
        }
        return null;
    }

    /** Trains that stop at {@code from} and later at {@code to}, in file order. */
    public static List<Train> trainsBetween(String from, String to) {
        List<Train> out = new ArrayList<>();
        for (Train t : load().trains.values()) {
            Stop a = t.stopAt(from);
            Stop b = t.stopAt(to);
            if (a != null && b != null && a.seq() < b.seq()) {
                out.add(t);
            }
        }
        return out;
    }

    /** Trains that stop at this station, in file order. */
    public static List<Train> trainsAt(String code) {
        List<Train> out = new ArrayList<>();
        for (Train t : load().trains.values()) {
            if (t.stopAt(code) != null) {
                out.add(t);
            }
        }
        return out;
    }

    /** All stations in file order. */
    public static List<Station> stations() {
        return List.copyOf(load().stations.values());
    }

    /** The station with this code, or null. */
    public static Station station(String code) {
        return code == null ? null : load().stations.get(code.trim().toUpperCase());
    }

    public static List<Cancellation> cancellations() {
        return Collections.unmodifiableList(load().cancellations);
    }

    public static List<Reschedule> reschedules() {
        return Collections.unmodifiableList(load().reschedules);
    }

    public static List<Diversion> diversions() {
        return Collections.unmodifiableList(load().diversions);
    }

    public static List<WeatherPlace> weatherPlaces() {
        return Collections.unmodifiableList(load().weather);
    }

    /** The weather place nearest to this point. */
    public static WeatherPlace nearestWeatherPlace(double lat, double lon) {
        WeatherPlace best = null;
        double bestDist = Double.MAX_VALUE;
        for (WeatherPlace p : load().weather) {
            double d = (p.lat() - lat) * (p.lat() - lat) + (p.lon() - lon) * (p.lon() - lon);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    /** The version the store page shows for this package (a test override first), or null. */
    public static String storeVersion(String pkg) {
        String override = System.getProperty(STORE_OVERRIDE + pkg);
        return override != null ? override : load().storeVersions.get(pkg);
    }

    /**
     * Test only: makes the store answer {@code version} for {@code pkg} until {@link #resetStoreVersions()}.
     * Kept in a system property, so it holds for the whole JVM whichever class loader runs the server.
     */
    public static void setStoreVersion(String pkg, String version) {
        System.setProperty(STORE_OVERRIDE + pkg, version);
    }

    /** Test only: drops every override set with {@link #setStoreVersion(String, String)}. */
    public static void resetStoreVersions() {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith(STORE_OVERRIDE)) {
                System.clearProperty(key);
            }
        }
    }

    // ---------------------------------------------------------------- loading

    private static synchronized Timetable load() {
        if (data == null) {
            Path file = dataDir().resolve("timetable.txt");
            try {
                data = parse(Files.readAllLines(file, StandardCharsets.UTF_8), file.toString());
            } catch (IOException e) {
                throw new UncheckedIOException("cannot read " + file.toAbsolutePath(), e);
            }
        }
        return data;
    }

    private static Timetable parse(List<String> lines, String fileName) {
        Timetable t = new Timetable();
        List<String[]> pendingStops = new ArrayList<>();
        List<String[]> rescheduled = new ArrayList<>();
        String[] pendingTrain = null;
        int lineNo = 0;
        try {
            for (String raw : lines) {
                lineNo++;
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                if (!f[0].equals("stop")) {
                    t.finishTrain(pendingTrain, pendingStops);
                    pendingTrain = null;
                }
                switch (f[0]) {
                    case "store" -> {
                        need(f, 3);
                        t.storeVersions.put(f[1], f[2]);
                    }
                    case "station" -> {
                        need(f, 5);
                        t.stations.put(f[1], new Station(f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
                    }
                    case "train" -> {
                        need(f, 6);
                        pendingTrain = f;
                        pendingStops = new ArrayList<>();
                        flags(f[4], 7, "run days");
                        flags(f[5], 9, "classes");
                    }
                    case "stop" -> {
                        need(f, 6);
                        if (pendingTrain == null) {
                            throw new IllegalArgumentException("stop without a train line above it");
                        }
                        if (!t.stations.containsKey(f[1])) {
                            throw new IllegalArgumentException("unknown station " + f[1]);
                        }
                        pendingStops.add(f);
                    }
                    case "cancelled" -> {
                        need(f, 3);
                        t.cancellations.add(new Cancellation(f[1], date(f[2])));
                    }
                    case "rescheduled" -> {
                        need(f, 4);
                        rescheduled.add(new String[] {f[1], date(f[2]), time(f[3])});
                    }
                    case "diverted" -> {
                        need(f, 4);
                        List<String> route = Arrays.asList(f[3].split("\\s+"));
                        for (String code : route) {
                            if (!t.stations.containsKey(code)) {
                                throw new IllegalArgumentException("unknown station " + code);
                            }
                        }
                        t.diversions.add(new Diversion(f[1], date(f[2]), List.copyOf(route)));
                    }
                    case "weather" -> {
                        need(f, 7);
                        List<ForecastDay> pattern = new ArrayList<>();
                        for (String day : f[6].split(";")) {
                            String[] p = day.split("/", 3);
                            pattern.add(new ForecastDay(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), p[2].trim()));
                        }
                        t.weather.add(new WeatherPlace(f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3]),
                                Integer.parseInt(f[4]), f[5], List.copyOf(pattern)));
                    }
                    default -> throw new IllegalArgumentException("unknown record " + f[0]);
                }
            }
            t.finishTrain(pendingTrain, pendingStops);
        } catch (RuntimeException e) {
            throw new IllegalStateException(fileName + " line " + lineNo + ": " + e.getMessage(), e);
        }
        for (String[] r : rescheduled) {
            Train tr = t.knownTrain(r[0]);
            int delay = Math.floorMod(minutes(r[2]) - minutes(tr.first().dep()), 24 * 60);
            t.reschedules.add(new Reschedule(r[0], r[1], r[2], delay));
        }
        for (Cancellation c : t.cancellations) {
            t.knownTrain(c.trainNumber());
        }
        for (Diversion d : t.diversions) {
            t.knownTrain(d.trainNumber());
        }
        return t;
    }

    /** Turns the collected train and stop lines into a Train (no-op when there is none). */
    private void finishTrain(String[] f, List<String[]> stopLines) {
        if (f == null) {
            return;
        }
        if (stopLines.size() < 2) {
            throw new IllegalArgumentException("train " + f[1] + " needs at least 2 stops");
        }
        List<Stop> stops = new ArrayList<>();
        for (int i = 0; i < stopLines.size(); i++) {
            String[] s = stopLines.get(i);
            boolean first = i == 0;
            boolean last = i == stopLines.size() - 1;
            String arr = first ? time(s[3]) : time(s[2]);
            String dep = last ? arr : time(s[3]);
            int halt = first || last ? 0 : Math.floorMod(minutes(dep) - minutes(arr), 24 * 60);
            stops.add(new Stop(i + 1, s[1], arr, dep, halt, Integer.parseInt(s[4]), Integer.parseInt(s[5])));
        }
        if (trains.put(f[1], new Train(f[1], f[2], f[3], f[4], f[5], List.copyOf(stops))) != null) {
            throw new IllegalArgumentException("train " + f[1] + " listed twice");
        }
    }

    private Train knownTrain(String number) {
        Train tr = trains.get(number);
        if (tr == null) {
            throw new IllegalStateException("unknown train " + number);
        }
        return tr;
    }

    private static boolean dateMatches(String date, LocalDate day) {
        return "*".equals(date) || LocalDate.parse(date).equals(day);
    }

    private static void need(String[] f, int n) {
        if (f.length != n) {
            throw new IllegalArgumentException(f[0] + " needs " + n + " fields, has " + f.length);
        }
    }

    private static void flags(String s, int n, String what) {
        if (!s.matches("[01]{" + n + "}")) {
            throw new IllegalArgumentException(what + " must be " + n + " flags 0/1: " + s);
        }
    }

    private static String date(String s) {
        if (!"*".equals(s)) {
            LocalDate.parse(s);
        }
        return s;
    }

    private static String time(String s) {
        LocalTime.parse(s);
        return s;
    }

    private static int minutes(String hhmm) {
        LocalTime t = LocalTime.parse(hhmm);
        return t.getHour() * 60 + t.getMinute();
    }
}
