// Stand-in timetable download for tests and the start command: /tt/TrainSchedule3.zip and /tt/TrainSchedule4.zip, a zip of trains_data.db built from timetable.txt.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the offline timetable: a zip holding one file, {@code trains_data.db}, an SQLite database
 * with the table {@code trains_data}, one row per stop of every train. Built once per class loader.
 */
public final class ZipService {

    private static byte[] zip;

    /** "https" or "http": how the archive was last asked for. */
    public static volatile String lastScheme;

    private ZipService() {
    }

    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/tt/TrainSchedule3.zip") || path.equals("/tt/TrainSchedule4.zip")) {
            lastScheme = ex instanceof HttpsExchange ? "https" : "http";
            Http.send(ex, 200, "application/zip", zipBytes());
        } else {
            Http.notFound(ex);
        }
    }

    /** The zip bytes, made on first use. */
    public static synchronized byte[] zipBytes() throws IOException {
        if (zip == null) {
            Path db = Files.createTempFile("trains_data", ".db");
            try {
                Files.delete(db); // let SQLite create a fresh file
                writeDatabase(db);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                    out.putNextEntry(new ZipEntry("trains_data.db"));
                    out.write(Files.readAllBytes(db));
                    out.closeEntry();
                }
                zip = bytes.toByteArray();
            } catch (SQLException e) {
                throw new IOException("cannot build trains_data.db: " + e.getMessage(), e);
            } finally {
                Files.deleteIfExists(db);
            }
        }
        return zip;
    }

    private static void writeDatabase(Path file) throws SQLException {
        // The driver is used directly rather than through DriverManager, which refuses a driver
        // that was loaded by another class loader (as under a test framework's sandbox).
        try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.toAbsolutePath(), new Properties())) {
            try (Statement s = c.createStatement()) {
                s.executeUpdate("CREATE TABLE trains_data ("
                        + "id INTEGER PRIMARY KEY, Train_name TEXT, Train_number TEXT, STN_number INTEGER, "
                        + "STN_code TEXT, Arr_time TEXT, Dep_time TEXT, Halt TEXT, KM TEXT, Day TEXT, "
                        + "Train_Day TEXT, Train_class TEXT, Train_frm TEXT, Train_to TEXT)");
            }
            c.setAutoCommit(false);
            try (PreparedStatement p = c.prepareStatement(
                    "INSERT INTO trains_data VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
                int id = 0;
                for (Timetable.Train t : Timetable.trains()) {
                    for (Timetable.Stop s : t.stops()) {
                        p.setInt(1, ++id);
                        p.setString(2, t.name());
                        p.setString(3, t.number());
                        p.setInt(4, s.seq());
                        p.setString(5, s.code());
                        p.setString(6, s.arr());
                        p.setString(7, s.dep());
                        p.setString(8, String.valueOf(s.haltMinutes()));
                        p.setString(9, String.valueOf(s.km()));
                        p.setString(10, String.valueOf(s.day()));
                        p.setString(11, t.runDays());
                        p.setString(12, t.classes());
                        p.setString(13, t.from());
                        p.setString(14, t.to());
                        p.addBatch();
                    }
                }
                p.executeBatch();
            }
            c.commit();
        }
    }
}
