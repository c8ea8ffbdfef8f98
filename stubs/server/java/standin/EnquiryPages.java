// Stand-in enquiry pages (/mntes/) for tests and the start command: the site script and the cancelled, rescheduled and diverted trains pages built from timetable.txt.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

/**
 * GET /mntes/javascripts/mntes.js: the site script, whose onMainMenu builds the enquiry query.
 * POST /mntes/enquiry with excpType EC, ER or ED (in the query or the form): a page whose results
 * table lists today's cancelled, rescheduled or diverted trains, followed by the page's footer table.
 */
public final class EnquiryPages {

    /** System property of the test-only outage; a property so every class loader sees it. */
    private static final String OUTAGE = "standin.enquiry.outage";

    private static final String SCRIPT = String.join("\n",
            "// enquiry site script",
            "function submitForm(frm, action, timeout) {",
            "    frm.action = action;",
            "    frm.submit();",
            "}",
            "",
            "function onMainMenu(frm, subOpt, excpType) {",
            "    frm.subAction.value = subOpt;",
            "    frm.excpType.value = excpType;",
            "    var queryStr = \"enquiry?opt=MainMenu&subOpt=\" + subOpt + \"&excpType=\" + excpType;",
            "    submitForm(frm,queryStr,10);",
            "}",
            "",
            "function showCharCount(field, counter) {",
            "    document.getElementById(counter).innerHTML = field.value.length;",
            "}",
            "");

    private EnquiryPages() {
    }

    /**
     * Test only: "busy" answers every /mntes/ request with the site's busy page (no results table),
     * "down" closes every one unanswered; null ends the outage.
     */
    public static void setOutage(String kind) {
        if (kind == null) {
            System.clearProperty(OUTAGE);
        } else {
            System.setProperty(OUTAGE, kind);
        }
    }

    public static void handle(HttpExchange ex) throws IOException {
        String outage = System.getProperty(OUTAGE);
        if ("down".equals(outage)) {
            ex.close();
            return;
        }
        if ("busy".equals(outage)) {
            Http.send(ex, 200, "text/html", "<html><body><h3>Server is busy. Please try again later.</h3></body></html>");
            return;
        }
        String path = ex.getRequestURI().getPath();
        if (path.equals("/mntes/javascripts/mntes.js")) {
            Http.send(ex, 200, "application/javascript", SCRIPT);
            return;
        }
        Map<String, String> form = Http.params(Http.readBodyText(ex));
        form.putAll(Http.query(ex));
        String page = path.equals("/mntes/enquiry") && "POST".equalsIgnoreCase(ex.getRequestMethod())
                && "excep".equals(form.get("subOpt")) ? page(form.get("excpType")) : null;
        if (page == null) {
            Http.notFound(ex);
        } else {
            Http.send(ex, 200, "text/html", page);
        }
    }

    /** The page for this exception type, or null for an unknown type. */
    private static String page(String type) {
        LocalDate today = LocalDate.now();
        String date = today.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
        StringBuilder rows = new StringBuilder();
        String title;
        String head;
        // The diverted trains page writes its table tag with a space before the '>'.
        String table = "<table class=\"table table-bordered table-condensed table-striped\">";
        switch (type == null ? "" : type) {
            case "EC" -> {
                title = "Cancelled Trains";
                head = "<th>Train No.</th><th>Train Name</th><th>Start Date</th><th>From</th><th>To</th>";
                for (Timetable.Cancellation c : Timetable.cancellations()) {
                    if (c.appliesOn(today)) {
                        rows.append(cells(Timetable.train(c.trainNumber()), date, ""));
                    }
                }
            }
            case "ER" -> {
                title = "Rescheduled Trains";
                head = "<th>Train No.</th><th>Train Name</th><th>Start Date</th><th>From</th><th>To</th>"
                        + "<th>Sched. Dep.</th><th>Resch. Dep.</th><th>Delay</th>";
                for (Timetable.Reschedule r : Timetable.reschedules()) {
                    if (r.appliesOn(today)) {
                        Timetable.Train t = Timetable.train(r.trainNumber());
                        rows.append(cells(t, date, "<td>" + t.first().dep() + "</td><td>" + r.newDeparture()
                                + "</td><td>" + String.format("%d:%02d Hrs", r.delayMinutes() / 60, r.delayMinutes() % 60)
                                + "</td>"));
                    }
                }
            }
            case "ED" -> {
                title = "Diverted Trains";
                head = "<th>Train No.</th><th>Train Name</th><th>Start Date</th><th>From</th><th>To</th><th>Diverted Route</th>";
                table = table.replace("\">", "\" >");
                for (Timetable.Diversion d : Timetable.diversions()) {
                    if (d.appliesOn(today)) {
                        StringBuilder route = new StringBuilder();
                        for (String code : d.route()) {
                            route.append(route.length() == 0 ? "" : " - ").append(station(code));
                        }
                        rows.append(cells(Timetable.train(d.trainNumber()), date, "<td>" + route + "</td>")
                                .replaceFirst("</td>", "<br><span>Click on Train for more details</span></TD>"));
                    }
                }
            }
            default -> {
                return null;
            }
        }
        return "<html><head><title>" + title + "</title></head><body>\n<h3>" + title + "</h3>\n"
                + table + "\n<tr>" + head + "</tr>\n" + rows + "</table>\n"
                + "<table style=\"width: 100%;text-align: right;\"><tr><td>As on " + date + "</td></tr></table>\n"
                + "</body></html>\n";
    }

    /** One table row: number, name, start date, from, to, then the extra cells. */
    private static String cells(Timetable.Train t, String date, String extra) {
        return "<tr><td>" + t.number() + "</td><td>" + t.name() + "</td><td>" + date + "</td><td>"
                + station(t.from()) + "</td><td>" + station(t.to()) + "</td>" + extra + "</tr>\n";
    }

    private static String station(String code) {
        return Timetable.station(code).name() + " (" + code + ")";
    }
}
