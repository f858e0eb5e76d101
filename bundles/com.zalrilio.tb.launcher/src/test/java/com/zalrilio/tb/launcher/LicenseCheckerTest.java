/*
 * Tests that a licence passed to UpdateLicenseCallback is written into the lic folder of the
 * install area and then checked. A second test checks that a tool name leading out of that folder
 * is refused. Each test starts with the lic folder deleted. Licences are signed with a freshly
 * generated RSA key over the company, name, mail, tool and both dates.
 */
package com.zalrilio.tb.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.Gson;
import com.zalrilio.tb.launcher.callbacks.UpdateLicenseCallback;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** checkLicense / updateLicense: lic/<tool>.lic is written, then verified (date window, then signature). */
class LicenseCheckerTest {

	/**
	 * Dates are written as yyyyMMdd: year, month and day run together with no separators.
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private Path lic;

	/**
	 * The tool is named RADAR to match the TOOL field and the file name RADAR.lic; its own
	 * isLicenseValid answers false.
	 */
	private final Licenseable tool = new Licenseable() {
		public String getLicenseToolName() {
			return "RADAR";
		}

		public boolean isLicenseValid() {
			return false;
		}
	};

	@BeforeEach
	void clean() throws Exception {
		lic = TestPlatform.install().resolve("lic");
		TestPlatform.delete(lic.toFile());
	}

	/** The licence JSON as the page hands it to updateLicense, signed with the given key. */
	private String license(KeyPair key, LocalDate issued, LocalDate expires) throws Exception {
		// The signed text is the field values joined with no separator, in this fixed order.
		String hashed = "ACME" + "Ann" + "ann@acme.example" + "RADAR" + DAY.format(issued) + DAY.format(expires);
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initSign(key.getPrivate());
		sig.update(hashed.getBytes("UTF8"));
		return new Gson().toJson(Map.of("COMPANY", "ACME", "NAME", "Ann", "MAIL", "ann@acme.example", "TOOL", "RADAR",
				"ISSUEDATE", DAY.format(issued), "EXPIREDATE", DAY.format(expires),
				"LICENSE", Base64.getEncoder().encodeToString(sig.sign())));
	}

	private static KeyPair key() throws Exception {
		return KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	@Test
	void updateLicenseWritesTheFileAndTheToolIsRefusedWithoutAPublicKey() throws Exception {
		// The window runs from yesterday to 30 days ahead, so only the signature can make the
		// check fail.
		String json = license(key(), LocalDate.now().minusDays(1), LocalDate.now().plusDays(30));

		// The callback answers with the same JSON it was given.
		assertEquals(json, new UpdateLicenseCallback().invoke(json));

		assertEquals(json, Files.readString(lic.resolve("RADAR.lic")).trim());
		// The key pair is new and its public half is never placed where the checker could find it,
		// so the signature cannot verify and the tool may not start.
		assertFalse(LicenseChecker.getInstance().isAbleToStart(tool));
	}

	@Test
	void aLicenseNamingAToolOutsideTheFolderIsNotWritten() throws Exception {
		// Only TOOL is set; this relative name would put the file one level above lic.
		String json = new Gson().toJson(Map.of("TOOL", "../escaped"));

		assertFalse(LicenseChecker.getInstance().updateLicenseFile(json));
		assertFalse(Files.exists(lic.getParent().resolve("escaped.lic")));
	}
}
