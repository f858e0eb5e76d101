package com.zalrilio.tb.launcher;

import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.launcher.utils.ProxyModel;
import com.teamdev.jxbrowser.chromium.Browser;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.equinox.p2.metadata.VersionedId;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Test support: an OSGi framework whose install area is a temporary folder (so Platform.getInstallLocation() answers
 * outside a product), and a LauncherPart with a given installer service and a browser that records its scripts.
 */
public final class TestPlatform {

	public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<>());
	private static Path install;

	private TestPlatform() {
	}

	/** The install folder (created once per test run). */
	public static synchronized Path install() throws Exception {
		if (install == null) {
			install = Files.createTempDirectory("launcher-install");
			System.setProperty("eclipse.home.location", "file:/target/test-home/");
			Map<String, String> config = new HashMap<>();
			config.put("osgi.install.area", install.toUri().toString());
			config.put("osgi.configuration.area", install.resolve("configuration").toUri().toString());
			config.put("osgi.instance.area", install.resolve("workspace").toUri().toString());
			Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
			framework.start();
			InternalPlatform.getDefault().start(framework.getBundleContext());
		}
		return install;
	}

	/** A LauncherPart (LauncherPart.getInstance()) with this installer service, no proxy and a recording browser. */
	public static LauncherPart launcher(String version, String repo, VersionedId... installed) throws Exception {
		LauncherPart part = new LauncherPart();
		set(part, "installerService", Proxy.newProxyInstance(TestPlatform.class.getClassLoader(),
				new Class<?>[] { InstallerService.class }, (p, m, a) -> switch (m.getName()) {
				case "getLauncherVersion" -> version;
				case "getRepoPath" -> repo;
				case "getAllInstalled" -> new java.util.LinkedHashSet<>(List.of(installed));
				default -> null;
				}));
		part.setProxyModel(new ProxyModel(new String[] { "false" }));
		set(part, "browser", recordingBrowser());
		return part;
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	/** A Browser that only records the scripts run on it (made without its constructor: no JavaFX needed). */
	private static Browser recordingBrowser() throws Exception {
		Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		return (Browser) ((sun.misc.Unsafe) f.get(null)).allocateInstance(RecordingBrowser.class);
	}

	static class RecordingBrowser extends Browser {
		@Override
		public void executeJavaScript(String script) {
			SCRIPTS.add(script);
		}

		@Override
		public boolean isDisposed() {
			return false;
		}
	}

	/** Deletes a folder tree if it exists. */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
