/*
 * Tests the support-data callback, which answers a JSON object with a status and, on success, the
 * zip path in message. The first test checks the refusal when no logs folder exists, then checks
 * the zip contents once a log and a workspace log exist. The second test checks that a missing
 * workspace log only leaves its entry out. Both tests set up the launcher through TestPlatform
 * with version 1.2.3.
 */
package com.zalrilio.tb.launcher.callbacks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.launcher.TestPlatform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.eclipse.equinox.p2.metadata.VersionedId;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** GetUserCollectedInfo: logs, workspace log and LauncherInfo.json zipped into <install>/SupportDocuments. */
class GetUserCollectedInfoCallbackTest {

	@Test
	void writesTheSupportZipAndSaysWhereOrWhyNot() throws Exception {
		Path install = TestPlatform.install();
		// The stubbed installer reports version 1.2.3 and one installed feature, and both must
		// reappear in LauncherInfo.json.
		TestPlatform.launcher("1.2.3", "file:/site", new VersionedId("com.zalrilio.tb.tool.x.feature.feature.group", "2.0.0"));
		// Deleting logs first keeps files left by other tests in the shared install folder from
		// affecting the refusal.
		TestPlatform.delete(install.resolve("logs").toFile());

		JSONObject refused = new JSONObject((String) new GetUserCollectedInfoCallback().invoke());
		assertFalse(refused.getBoolean("status"), "no logs folder");

		Files.createDirectories(install.resolve("logs"));
		Files.writeString(install.resolve("logs/BelvozoToolbox_0.log"), "started");
		Files.createDirectories(install.resolve("workspace/.metadata"));
		Files.writeString(install.resolve("workspace/.metadata/.log"), "!SESSION");

		JSONObject answer = new JSONObject((String) new GetUserCollectedInfoCallback().invoke());

		assertTrue(answer.getBoolean("status"), answer.toString());
		File zip = new File(answer.getString("message"));
		// Canonical files are compared so that different spellings of the same folder path still
		// match.
		assertEquals(install.resolve("SupportDocuments").toFile().getCanonicalFile(), zip.getParentFile().getCanonicalFile());
		try (ZipFile z = new ZipFile(zip)) {
			// The workspace .log is stored under its own entry name, BelvozoToolboxWorkSpace.log,
			// not under its file name.
			assertTrue(z.getEntry("BelvozoToolbox_0.log") != null && z.getEntry("BelvozoToolboxWorkSpace.log") != null);
			JSONObject info = new JSONObject(new String(z.getInputStream(z.getEntry("LauncherInfo.json")).readAllBytes()));
			assertEquals("1.2.3", info.getString("Version"));
			assertTrue(info.getJSONArray("All Installed Tools").toString().contains("com.zalrilio.tb.tool.x.feature.feature.group"));
		}
	}

	@Test
	void aWorkspaceWithoutALogStillGivesTheZip() throws Exception {
		Path install = TestPlatform.install();
		TestPlatform.launcher("1.2.3", "file:/site");
		Files.createDirectories(install.resolve("logs"));
		Files.writeString(install.resolve("logs/BelvozoToolbox_0.log"), "started");
		// Removes any workspace log that another test wrote into the shared install folder.
		Files.deleteIfExists(install.resolve("workspace/.metadata/.log"));

		JSONObject answer = new JSONObject((String) new GetUserCollectedInfoCallback().invoke());

		assertTrue(answer.getBoolean("status"), answer.toString());
		try (ZipFile z = new ZipFile(answer.getString("message"))) {
			assertTrue(z.getEntry("BelvozoToolbox_0.log") != null && z.getEntry("BelvozoToolboxWorkSpace.log") == null);
		}
	}
}
