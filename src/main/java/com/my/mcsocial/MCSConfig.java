/*
 * Holds process-wide library settings in one lazily created instance and fills them from the XML
 * asset MCSocial.xml. loadFromFile parses a root MCSocial element with an Options child, whose
 * Debug flag sets debug mode, and then an ExternalSDK child, whose elements go to registered
 * ExternalSDK handlers keyed by element name. Handlers must be registered before loading to get
 * their settings. Parse and read errors are logged rather than thrown, and values read before the
 * error stay set.
 */
package com.my.mcsocial;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * MCSocial configuration.
 */
public class MCSConfig {
	private static MCSConfig mInstance;
	/**
	 * Debug is on until the config file or setDebug turns it off.
	 */
	private boolean mDebug = true;
	/**
	 * Keyed by getSdkName(); registering a second SDK under the same name replaces the first.
	 */
	private Map<String, ExternalSDK> mExternalSDKs = new Hashtable<String, ExternalSDK>();
	
	private MCSConfig() {
	}

	public synchronized static MCSConfig instance() {
		if(mInstance == null){
			mInstance = new MCSConfig();
		}
		return mInstance;
	}
	
	/** Returns true if debug mode enabled. */
	public boolean debug() {
		return mDebug;
	}
	
	/**
	 * Callers cannot tell whether loading worked, since every exception ends here as a log entry.
	 */
	void loadFromFile(Context ctx){
		try {
			final InputStream stream = ctx.getAssets().open(CONFIG_FILE_NAME);
			loadFromInputStream(stream);
		} catch (XmlPullParserException e) {
			MCSLog.error(CONFIG_FILE_NAME + " parsing error - " + e.getMessage(), e);
		} catch (IOException e) {
			MCSLog.error(CONFIG_FILE_NAME + " read file error - " + e.getMessage(), e);
		} catch (Exception e) {
			MCSLog.error(CONFIG_FILE_NAME + " other error - " + e.getMessage(), e);
		}
	}
	
	static final String CONFIG_FILE_NAME = "MCSocial.xml"; 
	
	private void loadFromInputStream(final InputStream stream) throws IOException, XmlPullParserException {
		try{
		    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
		    parserFactory.setNamespaceAware(true);
		    XmlPullParser parser = parserFactory.newPullParser();
		    parser.setInput(stream, "UTF-8");
		    
			// nextTag skips whitespace, so indentation between elements is allowed.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, NS, "MCSocial");
			parser.nextTag();
			readOptions(parser);
			readSDKs(parser);
			// readSDKs leaves the parser on the ExternalSDK end tag, so this step reaches the root
			// end tag.
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, NS, "MCSocial");
		} finally{
			stream.close();
		}
	}
	
	private final static String NS = "";

	private boolean readBoolean(XmlPullParser parser, String name) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, NS, name);
		String val = readText(parser);
		parser.require(XmlPullParser.END_TAG, NS, name);
		// Only the exact text "true" counts: "TRUE", "1" or an empty element all give false.
		return val.equals("true");
	}
	
	private void readOptions(XmlPullParser parser) throws IOException, XmlPullParserException{
		// Options
		parser.require(XmlPullParser.START_TAG, NS, "Options");
		while(true){
			int eventType = parser.next();
			// The loop ends at the first end tag that next() reaches, so the Options end tag is
			// expected right after the Debug element.
			if(eventType == XmlPullParser.END_TAG || "Options".equals(parser.getName()) || parser.getEventType() == XmlPullParser.END_DOCUMENT)
				break;
			if(parser.getEventType() == XmlPullParser.START_TAG) {
				if(parser.getName().equals("Debug")){
					mDebug = readBoolean(parser, "Debug");
				}
			}
		}
		parser.require(XmlPullParser.END_TAG, NS, "Options");
		// Moves past whitespace to the ExternalSDK start tag that readSDKs requires.
		parser.nextTag();
	}
	
	private void readSDKs(XmlPullParser parser) throws IOException, XmlPullParserException{
		// ExternalSDK
		parser.require(XmlPullParser.START_TAG, NS, "ExternalSDK");
		while(true){
			int eventType = parser.next();
			// && binds tighter than ||: the loop stops at the ExternalSDK end tag or at end of
			// document.
			if(eventType == XmlPullParser.END_TAG && "ExternalSDK".equals(parser.getName()) || parser.getEventType() == XmlPullParser.END_DOCUMENT)
				break;
			// Only children named after a registered SDK are passed on; the loop passes over any
			// other element up to its end tag. An SDK registered after loading gets no settings.
			if(parser.getEventType() == XmlPullParser.START_TAG && mExternalSDKs.containsKey(parser.getName())){
				// The handler gets the parser on its element's start tag, and the loop resumes
				// from wherever the handler leaves it.
				mExternalSDKs.get(parser.getName()).readSettings(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, NS, "ExternalSDK");
	}

	/**
	 * Both paths leave the parser on the element's end tag: with text, nextTag moves there; an
	 * empty element returns "" already on it.
	 */
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
	    String result = "";
	    if (parser.next() == XmlPullParser.TEXT) {
	        result = parser.getText();
	        parser.nextTag();
	    }
	    return result;
	}
	
	void registerExternalSDK(ExternalSDK sdk)
	{
		mExternalSDKs.put(sdk.getSdkName(), sdk);
	}

	/**
	 * Turns debug mode of MCSocial library.
	 * @param debugOn if true then debug mode will be on else off
	 */
	public void setDebug(boolean debugOn) {
		mDebug = debugOn;
	}

	/**
	 * Interface for external SDK supporting via MCSocial API.
	 */
	interface ExternalSDK {
		void readSettings(XmlPullParser parser) throws IOException, XmlPullParserException;
		String getSdkName();
	}
}
