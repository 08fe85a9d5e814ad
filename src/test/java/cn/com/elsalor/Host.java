package cn.com.elsalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.ldw.downloader.service.DownloadService;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * The host's part in tests: starts the portal stand-in once and points the JVM's http proxy at it,
 * lets a bind reach the download service, and waits for the app's threads.
 */
public class Host {

	/** The toast for a fetch that failed. */
	public static final String FAILED = "非常抱歉，解析出错了。";

	/** Set when the app asks for a connection on the main thread. */
	public static volatile boolean requestedOnMainThread;
	private static boolean watching;

	public static void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.buildService(DownloadService.class).create().get().onBind(null));
		if (System.getProperty("http.proxyPort") == null) {
			HttpServer server = PortalServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
		if (!watching) {
			watching = true;
			final ProxySelector proxies = ProxySelector.getDefault();
			ProxySelector.setDefault(new ProxySelector() {
				@Override
				public List<Proxy> select(URI uri) {
					requestedOnMainThread |= Looper.getMainLooper().isCurrentThread();
					return proxies.select(uri);
				}

				@Override
				public void connectFailed(URI uri, SocketAddress address, IOException e) {
					proxies.connectFailed(uri, address, e);
				}
			});
		}
		requestedOnMainThread = false;
	}

	/** Waits, running nothing, until the app's threads post to the main looper (10 s at most). */
	public static void awaitPosted() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** Runs step while the portal can't be reached. */
	public static void offline(Callable<?> step) throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			step.call();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
