package prinevel.applegends.in.offlinetrainschedule;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric plugin: Apache HttpClient 4 and the stand-in server are loaded once, outside the
 * sandbox, so the app gets the real HttpClient (not android-all's old copy) and every test class
 * shares one server.
 */
public class StandInConfigurer extends AndroidConfigurer {

	public StandInConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
		builder.doNotAcquirePackage("standin.");
	}
}
