// Build step of the update-site stand-in: adds to the built p2 repository the files the launcher
// reads from an update site besides p2's own: features/metadata.json (one entry per tool feature),
// and for each tool bundle plugins/<bundle>_<version>/{img/, tags.txt, releasenotes/}.
// Run (by the pom): java SiteFiles.java <repository dir> <site-files dir>
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Builds per-tool folders and a hand-written JSON catalogue inside the repository from the feature
 * jars and a tags.properties file. Bundles without a tag are skipped, so the tags file decides
 * which features enter the catalogue. The fixed "root" tree is copied first. Then each feature
 * jar's feature.xml provides the id, label, version and description for both the bundle folder and
 * its JSON entry. copyTree is reused for the root tree and for each bundle's img folder.
 */
public class SiteFiles {

	/**
	 * args[0] is the repository directory and args[1] the site-files directory; fewer arguments
	 * throw before anything is written.
	 */
	public static void main(String[] args) throws Exception {
		File repo = new File(args[0]);
		File files = new File(args[1]);
		Properties tags = new Properties();
		try (FileInputStream in = new FileInputStream(new File(files, "tags.properties"))) {
			tags.load(in);
		}
		copyTree(new File(files, "root").toPath(), repo.toPath());
		StringBuilder json = new StringBuilder("[");
		for (File jar : new File(repo, "features").listFiles((d, n) -> n.endsWith(".jar"))) {
			Element feature;
			try (JarFile jf = new JarFile(jar)) {
				feature = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(jf.getInputStream(jf.getEntry("feature.xml"))).getDocumentElement();
			}
			// Only the first plugin element counts as the feature's bundle.
			Element plugin = (Element) feature.getElementsByTagName("plugin").item(0);
			String bundle = plugin.getAttribute("id");
			if (!tags.containsKey(bundle)) {
				continue; // not a tool of the catalogue
			}
			// For bundle a.b at version 1.0 this gives /plugins/a.b_1.0. The leading slash still
			// resolves under repo through new File(repo, folder).
			String folder = "/plugins/" + bundle + "_" + plugin.getAttribute("version");
			File dir = new File(repo, folder);
			copyTree(new File(files, "img").toPath(), new File(dir, "img").toPath());
			Files.writeString(new File(dir, "tags.txt").toPath(), tags.getProperty(bundle));
			// Files.writeString creates no parent directories, so releasenotes must exist first.
			new File(dir, "releasenotes").mkdirs();
			Files.writeString(new File(dir, "releasenotes/ReleaseNotes.txt").toPath(),
					feature.getAttribute("label") + " " + feature.getAttribute("version") + "\n");
			String group = feature.getAttribute("id") + ".feature.group";
			String version = feature.getAttribute("version");
			String description = feature.getElementsByTagName("description").item(0).getTextContent().trim();
			// The builder starts as "[", so only the first entry gets a bare newline and later
			// ones get a comma.
			json.append(json.length() > 1 ? ",\n" : "\n").append("{\"versionedId\":\"").append(group)
					.append("\",\"title\":\"").append(escape(feature.getAttribute("label")))
					.append("\",\"version\":\"").append(version)
					.append("\",\"description\":\"").append(escape(description.replace("\"", "'")))
					.append("\",\"appImagePath\":\"").append(folder).append("/img")
					.append("\",\"appTag\":\"").append(tags.getProperty(bundle))
					.append("\",\"appReleaseFolderPath\":\"").append(folder).append("/releasenotes")
					.append("\",\"id\":\"").append(group.replace(".", "")).append(version.replace(".", ""))
					.append("\",\"isInstalled\":false,\"updateAvailable\":false,\"elevatedAccessNeeded\":false,\"licenseNeeded\":false}");
		}
		Files.writeString(new File(repo, "features/metadata.json").toPath(), json.append("\n]\n"));
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	static void copyTree(Path from, Path to) throws Exception {
		try (var paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				// Files.walk yields from itself first, which relativizes to an empty path, so the
				// destination root is created before its contents.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
