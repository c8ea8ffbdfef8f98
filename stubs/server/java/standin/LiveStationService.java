// Stand-in live station service (POST with a jsonIn body) for tests and the start command: the trains due at a station in the next hours, answered encrypted.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request carries a header "meta" + key whose value is Base64(SHA-256(key)); a request without
 * a right one is refused with 403. Its body is {"jsonIn": Base64 of
 * "service=TrainRunningMob&subService=TrainsAtStationJson&jStation=..&nHr=..&jToStation=.."}.
 * The answer is {"jsonIn": Base64 of the Base64 text of the AES/CBC/PKCS5 ciphertext} of
 * {"TrainsAtStation":[{TrainNumber, TrainName, Source, Destination, ETA, ETD, DelayArr, Platform}]}.
 */
public final class LiveStationService {

    private static final Pattern JSON_IN = Pattern.compile("\"jsonIn\"\\s*:\\s*\"([^\"]*)\"");

    private LiveStationService() {
    }

    public static void handle(HttpExchange ex, String body) throws IOException {
        if (!metaHeaderRight(ex)) {
            Http.send(ex, 403, "text/plain", "Forbidden");
            return;
        }
        Matcher m = JSON_IN.matcher(body);
        Map<String, String> req = m.find()
                ? Http.params(new String(Base64.getDecoder().decode(m.group(1).replace("\\/", "/")), StandardCharsets.UTF_8))
                : Map.of();
        if (!"TrainRunningMob".equals(req.get("service")) || !"TrainsAtStationJson".equals(req.get("subService"))
                || req.get("jStation") == null || !req.getOrDefault("nHr", "").matches("\\d+")) {
            Http.send(ex, 400, "text/plain", "Bad Request");
            return;
        }
        String answer = "{\"TrainsAtStation\":[" + String.join(",", trainsAt(req.get("jStation").trim().toUpperCase(),
                req.getOrDefault("jToStation", "").replace("-", "").trim().toUpperCase(),
                Integer.parseInt(req.get("nHr")), LocalDateTime.now())) + "]}";
        Http.send(ex, 200, "application/json", "{\"jsonIn\":\"" + encrypt(answer) + "\"}");
    }

    private static boolean metaHeaderRight(HttpExchange ex) {
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            String name = h.getKey();
            if (name.length() > 4 && name.substring(0, 4).equalsIgnoreCase("meta")) {
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(name.substring(4).getBytes(StandardCharsets.UTF_8));
                    return Base64.getEncoder().encodeToString(digest).equals(h.getValue().get(0));
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return false;
    }

    /**
     * The JSON objects of the trains at {@code code} between now and {@code hours} later, in order
     * of expected arrival: a train is there from its expected arrival to its expected departure.
     * Each run that started on a run day and is not cancelled counts; a rescheduled run is late by
     * its delay. A {@code to} station, when given, must come later on the train's route.
     */
    private static List<String> trainsAt(String code, String to, int hours, LocalDateTime now) {
        record Due(LocalDateTime eta, LocalDateTime etd, Timetable.Train t, Timetable.Stop s, int delay) {
        }
        List<Due> due = new ArrayList<>();
        for (Timetable.Train t : Timetable.trainsAt(code)) {
            Timetable.Stop s = t.stopAt(code);
            Timetable.Stop later = to.isEmpty() ? s : t.stopAt(to);
            if (later == null || (!to.isEmpty() && later.seq() <= s.seq())) {
                continue;
            }
            for (int back = -4; back <= 1; back++) {
                LocalDate start = now.toLocalDate().plusDays(back);
                if (!t.runsOn(start.getDayOfWeek().getValue()) || cancelled(t, start)) {
                    continue;
                }
                int delay = 0;
                for (Timetable.Reschedule r : Timetable.reschedules()) {
                    if (r.trainNumber().equals(t.number()) && r.appliesOn(start)) {
                        delay = r.delayMinutes();
                    }
                }
                LocalDateTime day = start.plusDays(s.day() - 1L).atStartOfDay().plusMinutes(delay);
                LocalDateTime eta = day.plusMinutes(LocalTime.parse(s.arr()).toSecondOfDay() / 60);
                LocalDateTime etd = day.plusMinutes(LocalTime.parse(s.dep()).toSecondOfDay() / 60);
                if (!etd.isBefore(now) && !eta.isAfter(now.plusHours(hours))) {
                    due.add(new Due(eta, etd, t, s, delay));
                }
            }
        }
        due.sort((a, b) -> a.eta().compareTo(b.eta()));
        // Platforms: each train takes the lowest-numbered one that is free when it arrives.
        List<LocalDateTime> busyUntil = new ArrayList<>();
        List<String> out = new ArrayList<>();
        for (Due d : due) {
            Timetable.Train t = d.t();
            int p = 0;
            while (p < busyUntil.size() && !busyUntil.get(p).isBefore(d.eta())) {
                p++;
            }
            if (p == busyUntil.size()) {
                busyUntil.add(d.etd());
            } else {
                busyUntil.set(p, d.etd());
            }
            out.add("{\"TrainNumber\":\"" + t.number() + "\",\"TrainName\":\"" + t.name()
                    + "\",\"Source\":\"" + t.from() + "\",\"Destination\":\"" + t.to()
                    + "\",\"ETA\":\"" + (d.s() == t.first() ? "--" : hhmm(d.eta())) + "\",\"ETD\":\"" + (d.s() == t.last() ? "--" : hhmm(d.etd()))
                    + "\",\"DelayArr\":\"" + (d.delay() == 0 ? "RT" : String.format("%02d:%02d", d.delay() / 60, d.delay() % 60))
                    + "\",\"Platform\":\"" + (p + 1) + "\"}");
        }
        return out;
    }

    private static boolean cancelled(Timetable.Train t, LocalDate start) {
        for (Timetable.Cancellation c : Timetable.cancellations()) {
            if (c.trainNumber().equals(t.number()) && c.appliesOn(start)) {
                return true;
            }
        }
        return false;
    }

    private static String hhmm(LocalDateTime time) {
        return String.format("%02d:%02d", time.getHour(), time.getMinute());
    }

    /** AES/CBC/PKCS5 with the client's key and IV (UTF-8, zero-padded to 16 bytes), Base64 twice. */
    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pad("YOUR_CIPHER_KEY"), "AES"), new IvParameterSpec(pad("YOUR_CIPHER_IV")));
            String inner = Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(inner.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] pad(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }
}
