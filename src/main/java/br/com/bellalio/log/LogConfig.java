/*
 * An eagerly created singleton that holds three log switches for AppLog. init overwrites all three
 * at once and can be called again, each time rereading the resources.
 */
package br.com.bellalio.log;

import android.content.Context;
import android.content.res.Resources;

import br.com.bellalio.net.R;

/**
 * Log levels for {@link AppLog}, read from the bool resources mcare_debug_log, mcare_detailed_log
 * and mcare_error_log. Until init runs only errors are logged.
 */
public class LogConfig {

	private static final LogConfig instance = new LogConfig();

	private boolean debugEnabled = false;
	private boolean featureEnabled = false;
	private boolean errorEnabled = true;

	public static LogConfig getInstance() {
		return instance;
	}

	public void init(Context context) {
		Resources resources = context.getResources();
		// The values come from the given context's resources, so resource qualifiers apply, and
		// they stay until the next init.
		debugEnabled = resources.getBoolean(R.bool.mcare_debug_log);
		featureEnabled = resources.getBoolean(R.bool.mcare_detailed_log);
		errorEnabled = resources.getBoolean(R.bool.mcare_error_log);
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	public boolean isErrorEnabled() {
		return errorEnabled;
	}
}
