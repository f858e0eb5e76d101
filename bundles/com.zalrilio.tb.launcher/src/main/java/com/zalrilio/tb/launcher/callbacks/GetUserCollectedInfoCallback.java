/*
 * Gathers support files into a timestamped zip under the install location and reports the outcome
 * as JSON with "status" and "message". It deletes any previous SupportDocuments folder, then
 * copies the logs folder and the workspace log into SupportDocuments/SupportDocuments. It writes
 * LauncherInfo.json with the launcher version, repository path, installed units and proxy
 * settings, and removes the log lock and logger properties files. It then zips the folder and
 * deletes the copy. On success the message holds the zip path; an IOException skips the remaining
 * steps and returns status false with the exception message.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.utils.ProxyModel;
import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserCollectedInfoCallback implements JSFunctionCallback {

	@Override
	public Object invoke(final Object... args) {
		final org.json.JSONObject statusInfo = new org.json.JSONObject();
		final LauncherPart part = LauncherPart.getInstance();
		final ProxyModel proxy_model = part.getProxyModel();

		// Get Date
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
		final Date date = new Date();
		final String timestamp = dateFormat.format(date);

		// logs folder path
		final String base_path = Platform.getInstallLocation().getURL().getPath().substring(File.separatorChar == '\\' ? 1 : 0);
		final String logs_folderPath = base_path + "logs";
		// Folder the logs are copied into
		final String support_folderPath = base_path + "SupportDocuments/SupportDocuments";
		// workspace folder path
		final String workspace_logfile_path = base_path + "workspace/.metadata/.log";
		final String support_workspace_file = support_folderPath + "/BelvozoToolboxWorkSpace.log";
		// The zip sits beside the copied folder inside SupportDocuments, as
		// SupportDocuments_<yyyy.MM.dd.HH.mm.ss>.zip.
		final String logs_zipFile = support_folderPath.concat("_" + timestamp + ".zip");

		final String deletepath_logsfile = base_path + "SupportDocuments";

		//delete .lck debug file
		final String removelck_path = support_folderPath + "/BelvozoToolbox_0.log.lck";

		//Delete Logger properties file
		final String removeprop_path = support_folderPath + "/Logger.properties";

		// Launcher info
		final String version = part.getInstallerService().getLauncherVersion();
		final String repopath = part.getInstallerService().getRepoPath();
		final Set<IVersionedId> allInstalls = part.getInstallerService().getAllInstalled(); 

		// Proxy Model Info
		final String host = proxy_model.getHost() == null?"":proxy_model.getHost();
		final String port = String.valueOf(proxy_model.getPort());
		final String authrequired = String.valueOf(proxy_model.isAuthRequired());
		final String proxyenable = String.valueOf(proxy_model.isProxyEnabled());
		final String autodetectenable = String.valueOf(proxy_model.isAutoDetectProxy() );

		try {

			final File sourceDir = new File(logs_folderPath);
			final File destDir = new File(support_folderPath);

			// Delete SupportDocuments folder if already exists
			final File deltetpath = new File(deletepath_logsfile);

			// Since the zip is written inside SupportDocuments, this deletion also removes zips
			// from earlier runs. A failure to delete is logged and collection carries on.
			if (deltetpath.exists()) { // check whether file exists or not

				try {

					FileUtils.deleteDirectory(deltetpath);

				} catch (final IOException e2) {

					LoggerUtils.getInstance().log(Level.ALL, e2.getMessage(),
							new IOException("Unable to delete a collected support zip file "));

				}

			}

			// copy logs folder into the support folder
			FileUtils.copyDirectory(sourceDir, destDir);

			// take workspace log file into the support folder
			final File workspace_logfile = new File(workspace_logfile_path);
			// The workspace log is copied only if it exists, so a workspace without one still
			// produces a zip.
			if (workspace_logfile.exists()) {
				FileUtils.copyFile(workspace_logfile, new File(support_workspace_file));
			}

			// create JSON file replace old one
			final JSONObject launcherInfoObj = new JSONObject();
			final JSONArray JsonArrayInstalls = new JSONArray(); 
			for(final IVersionedId intalledTool : allInstalls) {

				JsonArrayInstalls.put(intalledTool);
			}
			
			
			launcherInfoObj.put("Version", version);
			launcherInfoObj.put("Repopath", repopath);
			launcherInfoObj.put("Host Name", host);
			launcherInfoObj.put("Port No", port);
			launcherInfoObj.put("AuthRequired Enable", authrequired);
			launcherInfoObj.put("All Installed Tools", JsonArrayInstalls);
			launcherInfoObj.put("Proxy Enable", proxyenable);
			launcherInfoObj.put("Auto Detect Proxy Enable", autodetectenable);

			// FileWriter replaces any content already in the file, so each run writes fresh
			// launcher info.
			final File launcherInfoFile = new File(support_folderPath + "/LauncherInfo.json"); //initialize File object and passing path as argument
			launcherInfoFile.createNewFile();
			final FileWriter fileWriter = new FileWriter(launcherInfoFile);
			fileWriter.write(launcherInfoObj.toString()); //writing key, value pairs to it
			fileWriter.flush();
			fileWriter.close();

			//delete .lck file and prop file
			final File removelckfile = new File(removelck_path);
			final File removepropfile = new File(removeprop_path);
			// File.delete returns false instead of throwing when the file is absent, so missing
			// files do not stop collection.
			removelckfile.delete();
			removepropfile.delete();

			// Compress the support folder into the zip file
			final Path sourceDirPath = Paths.get(support_folderPath);
			final ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(logs_zipFile));
			// Only regular files are visited, each becoming an entry named by its path relative to
			// the support folder, such as "LauncherInfo.json". Empty directories get no entry.
			Files.walkFileTree(sourceDirPath, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(final Path file, final BasicFileAttributes attributes)
						throws IOException {
					final Path targetFile = sourceDirPath.relativize(file);
					outputStream.putNextEntry(new ZipEntry(targetFile.toString()));
					final byte[] bytes = Files.readAllBytes(file);
					outputStream.write(bytes, 0, bytes.length);
					outputStream.closeEntry();
					return FileVisitResult.CONTINUE;
				}

			});
			// Closing writes the zip's central directory; the archive is not readable until this
			// runs.
			outputStream.close();

			//Delete SupportDocuments/SupportDocuments
			FileUtils.deleteDirectory(destDir);

		} catch (final IOException e) {
			// Steps after the failing one are skipped, so copied files may remain in
			// SupportDocuments.
			LoggerUtils.getInstance().log(Level.SEVERE, "Unable to collect Support Info ", e.getMessage());
			statusInfo.put("status", false);
			statusInfo.put("message", e.getMessage());
			return statusInfo.toString();
		}

		statusInfo.put("status", true);
		// Forward slashes become the platform separator, so on Windows "C:/t/SupportDocuments/..."
		// is returned with backslashes.
		statusInfo.put("message", logs_zipFile.replace('/', File.separatorChar));
		return statusInfo.toString();
	}
}
