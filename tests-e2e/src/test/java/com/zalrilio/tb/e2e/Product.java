package com.zalrilio.tb.e2e;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;

import com.zalrilio.tb.launcher.service.iToolboxService;

/** The materialized launcher product, started as a user starts it, with a fresh workspace. */
final class Product implements AutoCloseable {

	static final Path HOME = Path.of("..", "products", "com.zalrilio.tb.product", "target", "products",
			"com.zalrilio.tb.product", "linux", "gtk", System.getProperty("os.arch").equals("aarch64") ? "aarch64" : "x86_64",
			"toolbox").toAbsolutePath().normalize();

	/** The update site built by updatesite/. */
	static final Path REPOSITORY = Path.of("..", "updatesite", "target", "repository").toAbsolutePath().normalize();

	private final Process process;

	/** Installs the features the product lacks from the update site, with the launcher's command-line install. */
	static void install(String... features) throws Exception {
		String missing = Stream.of(features).filter(f -> !installed(f)).map(f -> f + ".feature.group")
				.collect(Collectors.joining(","));
		if (!missing.isEmpty()) {
			try (Product installer = new Product("-deneon.commandline.install", missing, REPOSITORY.toUri().toString())) {
				if (!waitFor(() -> !running(), 300)) {
					throw new IllegalStateException("the install run did not end");
				}
			}
		}
		for (String feature : features) {
			if (!installed(feature)) {
				throw new IllegalStateException("not installed: " + feature);
			}
		}
	}

	static boolean installed(String feature) {
		String[] names = HOME.resolve("features").toFile().list();
		return names != null && Stream.of(names).anyMatch(n -> n.startsWith(feature + "_"));
	}

	/** Whether a product of this installation runs. */
	static boolean running() {
		String launcher = HOME.resolve("Belvozo-Toolbox").toString();
		return ProcessHandle.allProcesses().anyMatch(p -> p.info().commandLine().orElse("").contains(launcher));
	}

	Product(String... args) throws IOException {
		this(List.of(), args);
	}

	/** vmArgs (e.g. -Dname=value, settings pointing at local stand-ins) go to the product's java. */
	Product(List<String> vmArgs, String... args) throws IOException {
		this(Map.of(), vmArgs, args);
	}

	/** env: variables added to the product's environment (e.g. XDG folders naming the program that opens a link) */
	Product(Map<String, String> env, List<String> vmArgs, String... args) throws IOException {
		this(true, env, vmArgs, args);
	}

	/** A restart: the product again on the workspace (settings, update sites) the last one left. */
	static Product restart() throws IOException {
		return new Product(false, Map.of(), List.of());
	}

	private Product(boolean fresh, Map<String, String> env, List<String> vmArgs, String... args) throws IOException {
		if (fresh) {
			FileUtils.deleteDirectory(HOME.resolve("workspace").toFile());
			FileUtils.deleteDirectory(HOME.resolve("tool_workspace").toFile());
		}
		String[] command = new String[args.length + 1];
		command[0] = HOME.resolve("Belvozo-Toolbox").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		File log = new File("target", "product-" + System.currentTimeMillis() + ".log");
		log.getParentFile().mkdirs();
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log);
		builder.environment().put("TOOLBOX_VMARGS", String.join(" ", vmArgs));
		builder.environment().putAll(env);
		process = builder.start();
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

	/** One UI automation command (triggerCommand) and its answer, "" when none came. */
	static String answer(iToolboxService service, String command, String... args) {
		Path response = HOME.resolve("workspace/ui_test_dir/test.txt");
		try {
			Files.deleteIfExists(response);
			service.callService("triggerCommand", command, args);
			return waitFor(() -> Files.exists(response), 10) ? read(response).trim() : "";
		} catch (Exception e) {
			return "";
		}
	}

	static String read(Path file) {
		try {
			return Files.readString(file);
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	public void close() throws Exception {
		List<ProcessHandle> all = new ArrayList<>(process.descendants().toList());
		all.add(process.toHandle());
		all.forEach(ProcessHandle::destroy);
		for (ProcessHandle handle : all) {
			try {
				handle.onExit().get(20, TimeUnit.SECONDS);
			} catch (TimeoutException e) {
				handle.destroyForcibly();
			}
		}
	}
}
