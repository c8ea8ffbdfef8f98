/*
 * Holds process-wide mutable static values that screens read and write directly. These include
 * string-valued flags, a counter, a database path, encoded URL strings, a ringtone and a
 * coordinate pair. Nothing here guards access, so writes are visible to every later reader in the
 * same process.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.media.Ringtone;
import android.util.Base64;

import java.io.Serializable;

public class GlobalShare extends Activity implements Serializable {

	public static String Themeidentifier="THEME1";
	public static String interon="DONTNO";
	public static String secondinter="0";
	public static String check="no";
	public static String fullvalue="no";
	public static int numbe=0;
	public static String imagename=null;
	public static String namedb="/tt/newdb.zip";
	public static String PNRURL="aHR0cDovL2FwcHMiibgfucfgsdibcfgbngfbgfsngfMS5hc214L0ibdgfuudsofgdsfonTz0=\n";
	public static String SEATURL="Ahr456jopyty6hjKLBFG78KlPSHffghfkjEAOPjhbkFFUbNUINmoi=\n";
	public static String SPOTURL="rrUGGIRFAFTFIPKpokpRTYIIOLBokohhiiUIKOIHUNOLfdwertMNLOIIhiuuiycsvjbdsfopreoYDBKKNLL=\n";
	public static String rigon="0";
	public static String railwayseat="1";
	public static String onevalue="no";
	public static String downloadyes="no";
	/**
	 * Base64-decoded with NO_WRAP once, when the class is first loaded. The bytes become a String
	 * using the platform default charset.
	 */
	public static String valuechecklive= new String(Base64.decode("aHR0cHM6Ly9lbnF1aXJ5LmluZGlhbnJhaWwuZ292LmluL2NyaXNudGVzL0FwcFNlcnZBbmQ=",Base64.NO_WRAP));
	public static Ringtone ringtone;
	public static double Latitidue;
	public static double Longitude;
	public static String Datashare1;
	public static String Datashare;
	public static String interoff;

}
