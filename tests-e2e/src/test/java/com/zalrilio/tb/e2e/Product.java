package com.zalrilio.tb.e2e;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;

import com.zalrilio.tb.launcher.service.iToolboxService;

/** The materialized launcher product, started as a user starts it, with a fresh workspace. */
final class Product implements AutoCloseable {

	static final Path HOME = Path.of("..", "products", "com.zalrilio.tb.product", "target", "products",
			"com.zalrilio.tb.product", "linux", "gtk", System.getProperty("os.arch").equals("aarch64") ? "aarch64" : "x86_64",
			"toolbox").toAbsolutePath().normalize();

	private final Process process;

	Product(String... args) throws IOException {
		FileUtils.deleteDirectory(HOME.resolve("workspace").toFile());
		FileUtils.deleteDirectory(HOME.resolve("tool_workspace").toFile());
		String[] command = new String[args.length + 1];
		command[0] = HOME.resolve("Belvozo-Toolbox").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		File log = new File("target", "product-" + System.currentTimeMillis() + ".log");
		log.getParentFile().mkdirs();
		process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
	}

	/** The launcher's RMI service, once the launcher part has bound it. */
	iToolboxService service() throws Exception {
		Exception last = null;
		for (int i = 0; i < 180 && process.isAlive(); i++) {
			try {
				return (iToolboxService) LocateRegistry.getRegistry(2000).lookup("toolboxservice");
			} catch (Exception e) {
				last = e;
				Thread.sleep(1000);
			}
		}
		throw new IllegalStateException("The launcher never served RMI (alive: " + process.isAlive() + ")", last);
	}

	static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 4; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(250);
		}
		return condition.getAsBoolean();
	}

	static String read(Path file) {
		try {
			return Files.readString(file);
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	public void close() throws InterruptedException {
		process.descendants().forEach(ProcessHandle::destroy);
		process.destroy();
		if (!process.waitFor(20, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
	}
}
