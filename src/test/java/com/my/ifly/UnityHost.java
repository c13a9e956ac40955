/*
 * Plays a script of text lines against the app's launcher activity under Robolectric. main passes
 * the script's path in a system property and runs run through JUnit; run prepares storage and the
 * Twitter server, starts the activity, then calls perform, settle and report for each line.
 * perform either handles a command word (dialogs, activity results, broadcasts, lifecycle,
 * network, packages, accounts) or makes a reflective call whose target comes from previous,
 * received or kept and whose arguments come from parse and printer. Outcomes are printed as lines
 * starting with a word such as returned, callback, dialog or activity.
 */
package com.my.ifly;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaScannerConnection;
import android.media.projection.IMediaProjection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.Accounts;
import com.twitter.api.TwitterServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, played on Robolectric instead of Unity: starts the launcher activity from the
 * manifest, then makes the game scripts' calls read one a line from the file named on the command
 * line (see README). Not a test: surefire does not pick it up by its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UnityHost.Scanner.class, UnityHost.Encoder.class})
public class UnityHost
{
	// The address Scanner reports for every scan, so a script can expect it in the app's output.
	public static final Uri SCANNED = Uri.parse("content://media/external/video/media/1");

	/** The device's media scanner: answers with the file's content address. */
	@Implements(MediaScannerConnection.class)
	public static class Scanner
	{
		@Implementation
		protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l)
		{
			// Answers at once on the calling thread and only for the first path; any further paths
			// get no callback.
			l.onScanCompleted(paths[0], SCANNED);
		}
	}

	/** The device's video encoder hands out its input surface. */
	@Implements(MediaCodec.class)
	public static class Encoder extends ShadowMediaCodec
	{
		@Implementation
		protected Surface createInputSurface()
		{
			// A new SurfaceTexture backs the surface, so code that asks the encoder for its input
			// gets a Surface object to work with.
			return new Surface(new SurfaceTexture(0));
		}
	}

	public static void main(String[] args)
	{
		// JUnit builds its own UnityHost, so the path reaches run through a system property rather
		// than a field.
		System.setProperty("unityhost.calls", args[0]);
		Result result = JUnitCore.runClasses(UnityHost.class);
		result.getFailures().forEach(f -> System.out.println("host failed: " + f.getTrace()));
		// Errors of single lines are caught inside run, so a failure here comes from setup,
		// reading the file, settle or report.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private ActivityController<? extends Activity> controller;
	// What the last call that returned a value gave back; a void call leaves it as it was. It is
	// the target of a line such as ".getName".
	private Object previous;
	// The latest intent started for a result with a non-negative request code; a result line
	// answers it and fails while it is still null.
	private Intent lastForResult;
	private Dialog lastDialog;
	private int toasts;
	private int logs;
	/** The last argument of the last callback received: `$`. */
	private static Object received;
	/** Whether the last call returned a value, and the values kept by name. */
	private boolean returned;
	// Filled by "keep name" and read back by "name.method" targets and "$name" arguments.
	private final Map<String, Object> kept = new HashMap<>();
	/** Threads of the host's own, there before the first line: the rest are the code's. */
	private Set<Thread> hostThreads;

	@Test
	public void run() throws Exception
	{
		// A device's shared storage: mounted, with the OBB folder on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir("sdcard");
		serveTwitter();
		start();
		// Taken after start, so threads launched during start count as the host's, and the first
		// settle inside start waits for the looper alone because this set is still null.
		hostThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
		for (String line : Files.readAllLines(new File(System.getProperty("unityhost.calls")).toPath()))
		{
			// Only a line whose first character is '#' is skipped as a comment; the blank check
			// trims, the comment check does not.
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			try
			{
				perform(tokens(line.trim()));
			}
			catch (Throwable e)
			{
				// Method.invoke and Constructor.newInstance wrap what the called code throws, so
				// the cause is printed instead of the wrapper.
				Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
				System.out.println("exception " + cause);
			}
			// Run after failures too, so output that partial work produced still prints.
			settle();
			report();
		}
	}

	/** Starts the stand-in of Twitter's server and points the Twitter client (twitter4j) at it. */
	public static void serveTwitter() throws Exception
	{
		// The properties are set before start, so a twitter4j client made while the activity
		// starts already points at this server.
		String server = TwitterServer.start();
		System.setProperty("twitter4j.restBaseURL", server + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", server + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", server + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", server + "oauth/access_token");
	}

	/** Starts the manifest's launcher activity, as Android does. */
	@SuppressWarnings("unchecked")
	private void start() throws Exception
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first launcher activity of the own package; with none, get(0) throws and the run
		// fails before any line is read.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// setup runs create, start, resume and the visible step, as a real launch does.
		controller = Robolectric.buildActivity(cls, launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup();
		settle();
		report();
	}

	private void perform(List<String> t) throws Exception
	{
		String head = t.get(0);
		List<String> args = t.subList(1, t.size());
		switch (head)
		{
		case "press":
			press(args.get(0));
			return;
		case "result":
			result(args);
			return;
		case "open":
			open(args.get(0));
			return;
		case "broadcast":
			// The first word is the action and the key=value words after it become string extras;
			// setting the package limits delivery to the app.
			controller.get().sendBroadcast(extras(new Intent(args.get(0)).setPackage(controller.get().getPackageName()), args));
			return;
		case "tap":
			// The argument is a notification id; sending its content intent acts as the user
			// tapping the notification.
			shadowOf(controller.get().getSystemService(NotificationManager.class)).getNotification(Integer.parseInt(args.get(0))).contentIntent.send();
			return;
		case "wait":
			// Moves the main looper's clock on by the given seconds, running the tasks that fall
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(args.get(0))));
			return;
		case "restart":
			// A new activity instance replaces the old one; previous, received and kept survive
			// and may still point into the old one.
			controller.pause().stop().destroy();
			start();
			return;
		case "lifecycle":
			lifecycle(args.get(0));
			return;
		case "network":
			// "none" drops the active network, "wifi" gives a connected Wi-Fi network and any
			// other word a connected mobile one.
			shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(args.get(0).equals("none") ? null
					: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, args.get(0).equals("wifi") ? ConnectivityManager.TYPE_WIFI
							: ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
			return;
		case "package":
			PackageInfo pi = new PackageInfo();
			pi.packageName = args.get(0);
			pi.versionCode = Integer.parseInt(args.get(1));
			// Makes the package manager report the named package with that version code.
			shadowOf(controller.get().getPackageManager()).installPackage(pi);
			return;
		case "obb":
			// Writes a zip named by the first word into the activity's OBB folder, holding one
			// entry named by the second word whose content is the third word's bytes in the
			// default charset.
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(controller.get().getObbDir(), args.get(0)))))
			{
				zip.putNextEntry(new ZipEntry(args.get(1)));
				zip.write(args.get(2).getBytes());
			}
			return;
		case "property":
			System.setProperty(args.get(0), args.get(1));
			return;
		case "playservices":
			// The state of the device's Play services, a ConnectionResult code (0 works).
			Field availability = findClass("GooglePlayServicesUtil").getDeclaredField("sAvailability");
			availability.setAccessible(true);
			availability.set(null, Integer.parseInt(args.get(0)));
			return;
		case "keep":
			// After a call that returned a value that value is kept, otherwise the last callback
			// argument, e.g. after a void call whose callback received an object, that object.
			kept.put(args.get(0), returned ? previous : received);
			return;
		case "account":
			shadowOf(AccountManager.get(controller.get())).addAccount(new Account(args.get(0), args.size() > 1 ? args.get(1) : "com.google"));
			return;
		}
		// Example: "MCSocial.instance" splits into on "MCSocial" and name "instance", ".logout"
		// targets previous and "$.getId" targets received. A head with no dot and no command name
		// makes substring throw.
		int dot = head.lastIndexOf('.');
		String on = head.substring(0, dot);
		String name = head.substring(dot + 1);
		Object target = on.isEmpty() ? previous : on.equals("$") ? received : kept.get(on);
		// With no object, on is taken as a class's simple name and only static methods qualify, so
		// ".x" with a null previous fails as ClassNotFoundException for "".
		Class<?> cls = target != null ? target.getClass() : findClass(on);
		// The overload whose parameters the arguments parse into, tried in a fixed order.
		List<Executable> candidates = new ArrayList<>(name.equals("new") ? Arrays.asList(cls.getConstructors()) : List.of());
		// Methods come from the class and all its superclasses at any access, static ones only
		// without a target and instance ones only with one; constructors join only for "new".
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) == (target == null))
					candidates.add(m);
		// Fewest String parameters first, then by signature text, so for foo(int) and foo(String)
		// the line "x.foo 5" calls foo(int) while "x.foo abc" fails to parse as int and falls
		// through to foo(String).
		candidates.sort(Comparator.comparing((Executable m) -> Arrays.stream(m.getParameterTypes()).filter(String.class::equals).count())
				.thenComparing(Executable::toGenericString));
		// Thrown when nothing fits: this message if there were no candidates, else the last
		// candidate's parse error.
		Exception failure = new NoSuchMethodException(cls.getName() + "." + name + " with " + args.size() + " arguments");
		for (Executable m : candidates)
		{
			Object[] values;
			try
			{
				values = arguments(m, args);
			}
			catch (Exception e)
			{
				failure = e;
				continue;
			}
			m.setAccessible(true);
			// Only argument building is retried on the next candidate; an exception from the call
			// itself ends the line.
			Object value = m instanceof Method ? ((Method) m).invoke(target, values) : ((Constructor<?>) m).newInstance(values);
			// Constructors and non-void methods set previous; a void method only clears returned,
			// which keep reads.
			if (!(m instanceof Method) || ((Method) m).getReturnType() != void.class)
			{
				previous = value;
				returned = true;
				System.out.println("returned " + describe(value));
			}
			else
				returned = false;
			return;
		}
		throw failure;
	}

	private void lifecycle(String step)
	{
		switch (step)
		{
		// "start" goes through restart, which runs onRestart before onStart for an activity that
		// was stopped.
		case "start": controller.restart(); break;
		case "resume": controller.resume(); break;
		case "pause": controller.pause(); break;
		case "stop": controller.stop(); break;
		case "destroy": controller.destroy(); break;
		default: throw new IllegalArgumentException(step);
		}
	}

	private static Dialog showingDialog()
	{
		// A dismissed latest dialog counts as none, so press and open fail with this message.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing())
			throw new IllegalStateException("no dialog is showing");
		return dialog;
	}

	private void press(String which)
	{
		Dialog dialog = showingDialog();
		if ("back".equals(which))
		{
			dialog.onBackPressed();
			return;
		}
		// Any word but positive, negative or back presses the neutral button.
		int button = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
				: which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
		((AlertDialog) dialog).getButton(button).performClick();
	}

	/** What the screen-capture consent screen hands back: the projection's binder. */
	public static Binder projection()
	{
		Binder binder = new Binder();
		// attachInterface makes queryLocalInterface return the proxy, so code reading the binder
		// from the result extra gets it back as IMediaProjection; the proxy answers asBinder with
		// this binder and null for every other method.
		binder.attachInterface((IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
				new Class<?>[] {IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? binder : null),
				IMediaProjection.class.getName());
		return binder;
	}

	private void result(List<String> args)
	{
		Intent data = new Intent();
		// The projection binder is added only when the last for-result intent names a
		// MediaProjectionPermissionActivity component.
		if (lastForResult.getComponent() != null && lastForResult.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity"))
		{
			data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection());
		}
		extras(data, args);
		// The services' sign-in screen, answered RESULT_OK, signs in the account chosen on it.
		if (Accounts.ACTION_SIGN_IN.equals(lastForResult.getAction()) && args.get(0).equals("-1"))
			Accounts.signIn(controller.get(), data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
		// The first word is the result code, e.g. -1 for RESULT_OK; it goes with the extras to the
		// activity's onActivityResult for lastForResult.
		shadowOf(controller.get()).receiveResult(lastForResult, Integer.parseInt(args.get(0)), data);
	}

	/** Puts the line's key=value words after the first into the intent as string extras. */
	private static Intent extras(Intent intent, List<String> args)
	{
		for (String pair : args.subList(1, args.size()))
		{
			// Split at the first '=', so "a=b=c" puts "b=c" under a; a word without '=' makes
			// substring throw.
			int eq = pair.indexOf('=');
			intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return intent;
	}

	private void open(String url)
	{
		// Finds the first WebView in the showing dialog; the page is loaded and its finished
		// callbacks run only when the client does not take the URL itself.
		WebView web = find(showingDialog().getWindow().getDecorView(), WebView.class);
		WebViewClient client = shadowOf(web).getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(web, url))
		{
			web.loadUrl(url);
			shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		}
	}

	/**
	 * Lets the main looper and background work run until both are quiet for a moment: the looper
	 * idle and none of the code's own threads running (waiting on a queue counts as quiet).
	 */
	private void settle() throws InterruptedException
	{
		// quietSince moves forward whenever the looper had work or a code thread was running; the
		// loop ends after 300 ms of quiet or 30 s in all. Example: a task that runs 2 s on its own
		// thread keeps resetting it, so settle returns about 300 ms after the task ends.
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300)
		{
			// A thread blocked in socket reads also reports RUNNABLE, so the thread check below
			// keeps settle busy up to the 30 s limit.
			if (!shadowOf(Looper.getMainLooper()).isIdle())
			{
				// Runs the tasks due now; delayed ones wait for a "wait" line.
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			}
			else if (hostThreads != null && Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getState() == Thread.State.RUNNABLE && t != Thread.currentThread() && !hostThreads.contains(t)))
				quietSince = System.currentTimeMillis();
			Thread.sleep(20);
		}
	}

	/**
	 * Prints what appeared since the last line: the log lines written for the user (the MRGS
	 * stand-in's, and the MRGS wrapper's, the only trace of its delegates), dialog, toast, activities.
	 */
	private void report()
	{
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		// logs is an index into ShadowLog's list, so each entry is examined once across all
		// reports.
		for (; logs < items.size(); logs++)
			if ("MRGS".equals(items.get(logs).tag) || "Unity MSRG Wrapper".equals(items.get(logs).tag))
				System.out.println("log " + items.get(logs).msg);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Printed once per dialog; the same dialog shown again after a dismiss is not printed
		// again.
		if (dialog != null && dialog != lastDialog && dialog.isShowing())
		{
			lastDialog = dialog;
			StringBuilder s = new StringBuilder("dialog");
			if (dialog instanceof AlertDialog)
			{
				AlertDialog alert = (AlertDialog) dialog;
				// Title, message, then the visible buttons with text, in positive, negative,
				// neutral order.
				s.append(" title=\"").append(shadowOf(alert).getTitle()).append("\" message=\"").append(shadowOf(alert).getMessage()).append('"');
				for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL})
				{
					Button button = alert.getButton(b);
					if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0)
						s.append(" button=\"").append(button.getText()).append('"');
				}
			}
			else
			{
				// Other dialogs print their class, every visible non-empty text in view order and
				// the WebView's last loaded URL.
				s.append(' ').append(dialog.getClass().getName());
				List<TextView> texts = new ArrayList<>();
				collect(dialog.getWindow().getDecorView(), texts);
				for (TextView text : texts)
					if (text.getText().length() > 0)
						s.append(" text=\"").append(text.getText()).append('"');
				WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
				if (web != null)
					s.append(" web=").append(shadowOf(web).getLastLoadedUrl());
			}
			System.out.println(s);
		}
		// Only the latest toast's text prints, even if several were shown since the last report.
		if (ShadowToast.shownToastCount() > toasts)
		{
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		// Keyed by identity, so a request code is shown only when the application's list holds
		// that same intent object.
		Map<Intent, Integer> codes = new IdentityHashMap<>();
		ShadowActivity shadow = shadowOf(controller.get());
		for (ShadowActivity.IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; )
		{
			// Negative codes come from plain starts, which Android sends with -1; these are not
			// treated as waiting for a result.
			if (r.requestCode < 0)
				continue;
			codes.put(r.intent, r.requestCode);
			lastForResult = r.intent;
		}
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
		{
			Integer code = codes.get(i);
			System.out.println("activity action=" + i.getAction() + (i.getData() != null ? " data=" + i.getData() : "") + (i.getComponent() != null ? " component=" + i.getComponent().getClassName() : "")
					+ (code != null ? " requestCode=" + code : "") + " extras=" + describe(i.getExtras()));
		}
	}

	// ---- calls ----

	private static final Map<String, Class<?>> classes = new HashMap<>();

	private Class<?> findClass(String simpleName) throws Exception
	{
		// Built once on first use from target/classes, relative to the working directory.
		if (classes.isEmpty())
			index(new File("target/classes"), "");
		Class<?> cls = classes.get(simpleName);
		if (cls == null)
			throw new ClassNotFoundException(simpleName);
		return cls;
	}

	private void index(File dir, String pkg) throws Exception
	{
		for (File f : dir.listFiles())
		{
			if (f.isDirectory())
				index(f, pkg + f.getName() + ".");
			else if (f.getName().endsWith(".class"))
			{
				String simple = f.getName().substring(0, f.getName().length() - 6);
				// On a simple-name clash the first class found stays unless a later one is under
				// com.my., so of two com.my. classes with one name the last found wins. forName is
				// told not to initialize, so no static initializer runs while indexing.
				if (!classes.containsKey(simple) || pkg.startsWith("com.my."))
					classes.put(simple, Class.forName(pkg + simple, false, getClass().getClassLoader()));
			}
		}
	}

	private static boolean implicit(Class<?> type)
	{
		// Read as (interface and not a List) or a Context; such parameters take no word from the
		// line.
		return type.isInterface() && !List.class.isAssignableFrom(type) || android.content.Context.class.isAssignableFrom(type);
	}

	/** The values for a call's parameters from the line's arguments; throws when they don't fit. */
	private Object[] arguments(Executable method, List<String> args) throws Exception
	{
		Class<?>[] types = method.getParameterTypes();
		Object[] values = new Object[types.length];
		int next = 0;
		for (int i = 0; i < types.length; i++)
		{
			Class<?> type = types[i];
			// Example: for getUser(String, UserCallback) the line "x.getUser 5" gives "5" and a
			// printer proxy.
			if (android.content.Context.class.isAssignableFrom(type))
				values[i] = controller.get();
			else if (implicit(type))
				values[i] = printer(type);
			else
				values[i] = parse(type, args.get(next++));
		}
		// Too few words throws from get, too many throws here; both make perform try the next
		// candidate.
		if (next != args.size())
			throw new IllegalArgumentException(method + " takes " + next + " arguments");
		return values;
	}

	private Object parse(Class<?> type, String text) throws Exception
	{
		// "null" fits any type, also a primitive, where it fails only when the call runs, and then
		// no other overload is tried.
		if (text.equals("null"))
			return null;
		if (text.startsWith("$"))
		{
			Object value = text.equals("$") ? received : kept.get(text.substring(1));
			// wrap turns a primitive into its wrapper, so $x holding an Integer fits an int; a
			// null value never fits.
			if (!MethodType.methodType(type).wrap().returnType().isInstance(value))
				throw new IllegalArgumentException(text + " is no " + type.getSimpleName());
			return value;
		}
		if (type == Bitmap.class)
		{
			// A solid image, WxH.
			String[] size = text.split("x");
			// Example: "4x3" gives a 4-by-3 bitmap filled with blue.
			Bitmap image = Bitmap.createBitmap(Integer.parseInt(size[0]), Integer.parseInt(size[1]), Bitmap.Config.ARGB_8888);
			image.eraseColor(Color.BLUE);
			return image;
		}
		if (type == int.class || type == Integer.class)
			return Integer.parseInt(text);
		if (type == long.class || type == Long.class)
			return Long.parseLong(text);
		// parseBoolean never throws and reads anything but "true" in any case as false, so
		// foo(boolean) sorts before foo(String) and takes any word.
		if (type == boolean.class || type == Boolean.class)
			return Boolean.parseBoolean(text);
		if (type == float.class || type == Float.class)
			return Float.parseFloat(text);
		if (type == double.class || type == Double.class)
			return Double.parseDouble(text);
		if (type == String.class)
			return text;
		if (List.class.isAssignableFrom(type))
			return new ArrayList<>(text.isEmpty() ? List.of() : Arrays.asList(text.split(",")));
		// Unlike the list case, empty text gives one empty string.
		if (type == String[].class)
			return text.split(",");
		// An object of the project's, e.g. MCSPost: field=value pairs joined by '&', a name with
		// no public field set through its setter.
		Object obj = type.getDeclaredConstructor().newInstance();
		for (String pair : text.split("&"))
		{
			String key = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(key.length() + 1);
			Field field = Arrays.stream(type.getFields()).filter(f -> f.getName().equals(key)).findFirst().orElse(null);
			if (field != null)
				field.set(obj, parse(field.getType(), value));
			else
			{
				// Example: key "imageUrl" looks for the first public one-argument setImageUrl;
				// with none, NoSuchFieldException names the key.
				String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
				Method m = Arrays.stream(type.getMethods()).filter(x -> x.getName().equals(setter) && x.getParameterCount() == 1).findFirst()
						.orElseThrow(() -> new NoSuchFieldException(key));
				m.invoke(obj, parse(m.getParameterTypes()[0], value));
			}
		}
		return obj;
	}

	/** A callback object that prints every call it receives. */
	private static Object printer(Class<?> type)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, a) -> {
			// Object's own methods answer by identity, and toString with the interface's simple
			// name, without printing; any other call stores its last argument as $ before
			// printing.
			if (m.getDeclaringClass() == Object.class)
				return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
			if (a != null && a.length > 0)
				received = a[a.length - 1];
			StringBuilder s = new StringBuilder("callback " + type.getSimpleName() + "." + m.getName() + "(");
			for (int i = 0; a != null && i < a.length; i++)
				s.append(i > 0 ? ", " : "").append(describe(a[i]));
			System.out.println(s.append(')'));
			// Methods returning boolean answer false; every other call gets null.
			return m.getReturnType() == boolean.class ? false : null;
		});
	}

	/** Text for a value: its own toString, or its fields when it has none. */
	private static String describe(Object value)
	{
		if (value instanceof byte[])
			return "bytes \"" + new String((byte[]) value) + '"';
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Throwable)
			return value instanceof String ? '"' + (String) value + '"' : value instanceof Throwable ? value.getClass().getSimpleName() + ": " + ((Throwable) value).getMessage() : String.valueOf(value);
		if (value instanceof Object[])
			value = Arrays.asList((Object[]) value);
		if (value instanceof Iterable)
		{
			StringBuilder s = new StringBuilder("[");
			for (Object o : (Iterable<?>) value)
				s.append(s.length() > 1 ? ", " : "").append(describe(o));
			return s.append(']').toString();
		}
		if (value instanceof Intent)
		{
			Intent i = (Intent) value;
			return "Intent{action=" + i.getAction() + (i.getType() != null ? " type=" + i.getType() : "") + (i.getData() != null ? " data=" + i.getData() : "")
					+ " extras=" + describe(i.getExtras()) + "}";
		}
		if (value instanceof Bundle)
		{
			StringBuilder s = new StringBuilder("{");
			for (String key : ((Bundle) value).keySet())
				s.append(s.length() > 1 ? ", " : "").append(key).append('=').append(describe(((Bundle) value).get(key)));
			return s.append('}').toString();
		}
		Class<?> cls = value.getClass();
		try
		{
			// A class with its own toString, or any class outside com.my., prints through
			// toString.
			if (cls.getMethod("toString").getDeclaringClass() != Object.class || !cls.getName().startsWith("com.my."))
				return String.valueOf(value);
		}
		catch (NoSuchMethodException e)
		{
			// every class has toString
		}
		StringBuilder s = new StringBuilder(cls.getSimpleName() + "{");
		// Also true when there are no public fields at all, so such classes print their getters.
		if (Arrays.stream(cls.getFields()).allMatch(f -> Modifier.isStatic(f.getModifiers())))
		{
			// No public fields: the values of its getters, the public methods that take nothing.
			Method[] getters = cls.getMethods();
			Arrays.sort(getters, Comparator.comparing(Method::getName));
			// Only com.my. getters with plain return types, in name order, so output stays the
			// same from run to run.
			for (Method m : getters)
				if (m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass().getName().startsWith("com.my.")
						&& plain(m.getReturnType()))
					try
					{
						m.setAccessible(true);
						s.append(s.charAt(s.length() - 1) == '{' ? "" : ", ").append(m.getName()).append('=').append(describe(m.invoke(value)));
					}
					catch (Exception e)
					{
						// leave a getter that fails out
					}
			return s.append('}').toString();
		}
		// Walks up while the class is in com.my., printing nulls, text, numbers, booleans and
		// iterables; other field types are left out.
		for (Class<?> c = cls; c != null && c.getName().startsWith("com.my."); c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
			{
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				try
				{
					f.setAccessible(true);
					Object v = f.get(value);
					if (v == null || v instanceof CharSequence || v instanceof Number || v instanceof Boolean || v instanceof Iterable)
						s.append(s.charAt(s.length() - 1) == '{' ? "" : ", ").append(f.getName()).append('=').append(describe(v instanceof CharSequence ? v.toString() : v));
				}
				catch (Exception e)
				{
					// leave a field that can't be read out
				}
			}
		return s.append('}').toString();
	}

	/** A type whose values print as text: primitives, Java's own, and classes with their own toString. */
	private static boolean plain(Class<?> type)
	{
		try
		{
			return type.isPrimitive() ? type != void.class : type.getName().startsWith("java.") || type.getMethod("toString").getDeclaringClass() != Object.class;
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
	}

	// A token is a double-quoted run, quotes dropped, or a run of non-space characters; quotes
	// can't be escaped. Example: press "a b" c gives press, a b and c.
	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	private static List<String> tokens(String line)
	{
		List<String> list = new ArrayList<>();
		Matcher m = TOKEN.matcher(line);
		while (m.find())
			list.add(m.group(1) != null ? m.group(1) : m.group(2));
		return list;
	}

	private static <T extends View> T find(View view, Class<T> type)
	{
		// Depth-first in child order, returning the first match, or null.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void collect(View view, List<TextView> texts)
	{
		// Invisible groups are still walked, and Buttons count as TextViews too.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			texts.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
