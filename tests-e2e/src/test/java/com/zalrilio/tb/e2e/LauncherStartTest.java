package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LauncherStartTest {

	/** The product starts: the launcher part serves RMI and the lifecycle writes the installed tool list. */
	@Test
	void launcherStarts() throws Exception {
		try (Product product = new Product()) {
			assertNotNull(product.service());
			Path list = Product.HOME.resolve("tool_workspace").resolve("installed_tool_lists.json");
			assertTrue(Product.waitFor(() -> Files.isRegularFile(list), 60), "no " + list);
			assertTrue(Product.read(list).startsWith("["), Product.read(list));
		}
	}
}
