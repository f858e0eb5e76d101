/*
 * Checks and stores per-tool license files kept in a "lic" folder under the platform install
 * location. Each license file is JSON for a License, named after its tool name. updateLicenseFile
 * writes one, and isAbleToStart reads one and passes it to verifySignature. verifySignature checks
 * the date window and then an RSA signature against the public key file in the same folder.
 * Failures are logged and turned into false or an empty result rather than thrown to the caller.
 */
package com.zalrilio.tb.launcher;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.zalrilio.tb.utils.LoggerUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

public class LicenseChecker {

	private final String LIC_FOLDER = "lic/";
	private final String PUBLIC_KEY = "public.key";
	private final String ENCRYPTION = "RSA";
	private final String SIGNATURE_TYPE = "SHA256WithRSA";

	private Logger log = Logger.getLogger(LicenseChecker.class.getName());

	private static LicenseChecker instance;

	private LicenseChecker() {
		log.setLevel(Level.INFO);
	}

	/**
	 * Creates the single instance lazily on the first call and returns that same instance
	 * afterwards.
	 */
	public static LicenseChecker getInstance() {
		if (instance == null) {
			instance = new LicenseChecker();
		}
		return instance;
	}

	public boolean updateLicenseFile(String json) {
		Gson gson = new Gson();
		License license = gson.fromJson(json, License.class);
		// The install location path is expected to end in a separator, since the folder name is
		// appended to it directly.
		String licenseFolder = Platform.getInstallLocation().getURL().getPath() + LIC_FOLDER;
		// The tool name comes from the JSON itself, so a value such as "../x" would point outside
		// the folder; the containment check below rejects that case.
		String licenseFileUrl = licenseFolder + license.getTOOL() + ".lic";

		try {
			if (!isInsideFolder(new File(licenseFolder), new File(licenseFileUrl))) {
				log.severe("License file location outside of the license folder: " + licenseFileUrl);
				return false;
			}
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
			return false;
		}

		// Creates the folder on first use, and the raw JSON string is written exactly as received,
		// not re-serialised from the parsed License.
		new File(licenseFolder).mkdirs();
		try (PrintWriter out = new PrintWriter(licenseFileUrl)) {
			out.println(json);
			return true;

		} catch (FileNotFoundException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}

		return false;
	}

	private boolean isInsideFolder(File folder, File file) throws IOException {
		// Canonical paths resolve ".." and links before comparing. The trailing separator keeps a
		// sibling such as "lic2/a.lic" from passing a plain prefix test against "lic".
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public boolean isAbleToStart(Licenseable app) {
		boolean licenseValid = false;
		String licenseFileUrl = Platform.getInstallLocation().getURL().getPath() + LIC_FOLDER + app.getLicenseToolName()
				+ ".lic";
		log.info("Using the following license file: " + licenseFileUrl);
		Gson gson = new Gson();
		try {
			// A missing file or malformed JSON is logged and leaves licenseValid false.
			License license = gson.fromJson(new FileReader(licenseFileUrl), License.class);
			licenseValid = verifySignature(license);

		} catch (JsonSyntaxException | JsonIOException | FileNotFoundException e1) {
			LoggerUtils.getInstance().log(Level.SEVERE, e1.getMessage(), e1);
		}

		return licenseValid;
	}

	public String loadLicense(IsdtApp app) {
		String licenseFileUrl = Platform.getInstallLocation().getURL().getPath() + LIC_FOLDER + ((Licenseable) app).getLicenseToolName()
				+ ".lic";
		log.info("Using the following license file: " + licenseFileUrl);
		Gson gson = new Gson();
		License license = null;
		try {
			license = gson.fromJson(new FileReader(licenseFileUrl), License.class);

		} catch (JsonSyntaxException | JsonIOException | FileNotFoundException e1) {
			LoggerUtils.getInstance().log(Level.SEVERE, e1.getMessage(), e1);
		}

		// Joins the fields with commas, in the same order as getHashValues.
		String licenseText = license.getCOMPANY() + "," + license.getNAME() + "," + license.getMAIL() + "," + license.getTOOL()
				+ "," + license.getISSUEDATE() + "," + license.getEXPIREDATE();

		return licenseText;

	}

	private boolean verifySignature(License lic) {

		boolean verified = false;

		try {

			// Dates are compact yyyyMMdd strings, each parsed as midnight local time.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Date issued = formatter.parse(lic.getISSUEDATE());
			Date expired = formatter.parse(lic.getEXPIREDATE());
			Date today = new java.util.Date();

			// Both bounds are strict. The license is accepted from just after midnight of the
			// issue day and rejected from the midnight that starts the expiry day, so the expiry
			// day itself already fails.
			if (!today.after(issued) || !today.before(expired)) {
				log.severe("License for the current date not valid");
				return false;
			}

			// The signed data is the UTF-8 bytes of the field concatenation, and the expected
			// signature is the Base64-decoded LICENSE value. Keys must have been produced with
			// SHA-256 with RSA over that same byte sequence.
			byte[] data = lic.getHashValues().getBytes("UTF8");
			Signature sig = Signature.getInstance(SIGNATURE_TYPE);
			sig.initVerify((PublicKey) loadPublicKey());
			sig.update(data);
			verified = sig.verify(Base64.getDecoder().decode(lic.getLicense()));

			if (verified) {
				log.info("SUCCESSFULLY VERIFIED for:\n\tCompany: " + lic.getCOMPANY() + "\n\tMail: " + lic.getMAIL() + "\n\tTool: "
						+ lic.getTOOL() + "\n\tIssue Date: " + lic.getISSUEDATE() + "\n\tExpire Date: "
						+ lic.getEXPIREDATE());
			} else {
				log.severe("License NOT VALID");
			}

		} catch (NoSuchAlgorithmException | InvalidKeyException | InvalidKeySpecException | IOException
				| SignatureException | ParseException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}

		return verified;
	}

	private Key loadPublicKey() throws InvalidKeySpecException, NoSuchAlgorithmException, IOException {

		// Reads public.key from the same lic folder as the license files.
		String publicKeyUrl = Platform.getInstallLocation().getURL().getPath() + LIC_FOLDER + PUBLIC_KEY;

		Key pk = null;
		File keyFile = new File(publicKeyUrl);

		@SuppressWarnings("resource")
		FileInputStream keyStream = new FileInputStream(keyFile);

		DataInputStream keyInput = new DataInputStream(keyStream);

		// The whole file is read, so it must hold only the Base64 text of an X.509-encoded RSA
		// public key.
		byte[] keyBytes = new byte[(int) keyFile.length()];

		keyInput.readFully(keyBytes);

		// Closing the DataInputStream also closes the wrapped FileInputStream.
		keyInput.close();

		X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.getDecoder().decode(keyBytes));
		KeyFactory factory = KeyFactory.getInstance(ENCRYPTION);

		pk = factory.generatePublic(spec);

		return pk;
	}

}
