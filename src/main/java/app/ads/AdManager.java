/*
 * Keeps one shared instance that owns the session configuration and a debug flag. init builds the
 * session and passes it to AdReporter, along with the parsers when a list is given. getSession and
 * updateConfigAsync depend on init having run, because session stays null until then.
 */
package app.ads;

import android.content.Context;

import app.ads.manager.AdReporter;
import app.config.AppConfig;

import com.utility.ad.parser.AdParser;

import java.util.List;

public class AdManager {
	
	private static AdManager instance = null;
	/**
	 * Logger checks this flag to decide whether events go to logcat instead of Flurry.
	 */
	private boolean debugEnabled;
	private AppConfig session;
	
	private AdManager() {
		
	}
	
	public static final AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		
		return instance;
	}
	
	public AppConfig getSession() {
		return this.session;
	}
	
	public void init(final Context context, String host, String defaultConfig, List<AdParser> parsers) {
		Logger.logConfigLibraryVersion("1.2.51");
		session = new AppConfig (context, defaultConfig, host);
		if (parsers == null) {
			AdReporter.init(context, session);
		} else {
			AdReporter.initWithParsers(context, session, parsers);
		}
	}
	
	public void setDebug (boolean value) {
		this.debugEnabled = value;
	}
	
	public boolean updateConfigAsync(Context context) {
		return session.updateAsync(context);
	}
	
	public boolean isDebug () {
		return debugEnabled;
	}
}
