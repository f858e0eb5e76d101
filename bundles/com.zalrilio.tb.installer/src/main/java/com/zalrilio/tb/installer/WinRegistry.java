package com.zalrilio.tb.installer;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.Platform;

/**
 * Windows registry access. The hive is given by its number (0x80000001 is HKEY_CURRENT_USER,
 * 0x80000002 HKEY_LOCAL_MACHINE). Where the host has no registry, values read as absent and
 * writes do nothing.
 */
public class WinRegistry {

	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	private static final String TOOLBOX_COMMAND_KEY = "Software\\Classes\\toolbox\\shell\\open\\command";

	private WinRegistry() {
	}

	private static boolean hasRegistry() {
		return Platform.OS_WIN32.equals(Platform.getOS());
	}

	private static WinReg.HKEY hive(int hkey) {
		if (hkey == HKEY_CURRENT_USER) {
			return WinReg.HKEY_CURRENT_USER;
		} else if (hkey == HKEY_LOCAL_MACHINE) {
			return WinReg.HKEY_LOCAL_MACHINE;
		}
		throw new IllegalArgumentException("hkey=" + hkey);
	}

	/** The value, or null when the key or the value does not exist. */
	public static String readString(int hkey, String key, String valueName)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (!hasRegistry() || !Advapi32Util.registryValueExists(hive(hkey), key, valueName)) {
			return null;
		}
		return Advapi32Util.registryGetStringValue(hive(hkey), key, valueName);
	}

	public static void writeStringValue(int hkey, String key, String valueName, String value)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (hasRegistry()) {
			Advapi32Util.registrySetStringValue(hive(hkey), key, valueName, value);
		}
	}

	public static void createKey(int hkey, String key)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (hasRegistry()) {
			Advapi32Util.registryCreateKey(hive(hkey), key);
		}
	}

	/**
	 * The launcher workspace of the registered installation, ending in a separator: the folder of
	 * the executable the "toolbox:" protocol starts, plus "workspace". Without that entry the
	 * running launcher (eclipse.launcher) is taken.
	 */
	public static String getInstalledLocationFromRegistry() {
		String exe = null;
		try {
			String command = readString(HKEY_CURRENT_USER, TOOLBOX_COMMAND_KEY, "");
			if (command != null && command.startsWith("\"")) {
				exe = command.split("\"")[1];
			}
		} catch (Exception e) {
			exe = null;
		}
		if (exe == null) {
			exe = System.getProperty("eclipse.launcher");
		}
		return new File(exe).getParent() + File.separator + "workspace" + File.separator;
	}
}
