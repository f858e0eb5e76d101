/*
 * Wraps p2 for the running installation. It turns the configured update-site setting into a list
 * of site URIs, expanding a local composite repository and adding the signed-in token to protected
 * children. It queries those sites and the SELF profile for feature groups, and builds Jobs that
 * install, update or uninstall them. Site queries reload every repository on each call, except
 * through siteIUs, which caches a full result in allIUs and never caches one with a failed site.
 * The provisioning agent comes from an OSGi service in the constructor. When bCompleteRepository
 * is set, installNewPlugin attaches a JobProgressHandler2 to follow its job.
 */
package com.zalrilio.tb.installer;

import com.zalrilio.tb.authentication.utils.AuthenticationUtils;
import com.zalrilio.tb.installer.model.InstallDependencyModel;
import com.zalrilio.tb.installer.model.ReadObjectFile;
import com.zalrilio.tb.installer.util.InstallerUtil;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.Browser;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.core.IProvisioningAgentProvider;
import org.eclipse.equinox.p2.core.ProvisionException;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.metadata.VersionedId;
import org.eclipse.equinox.p2.operations.InstallOperation;
import org.eclipse.equinox.p2.operations.ProfileChangeOperation;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UninstallOperation;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.equinox.p2.query.Collector;
import org.eclipse.equinox.p2.query.IQuery;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.equinox.p2.query.QueryUtil;
import org.eclipse.equinox.p2.repository.artifact.IArtifactRepositoryManager;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepository;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepositoryManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * p2 on the running installation (profile SELF): lists the feature groups of the update sites,
 * installs, updates and removes them. The update site is the preference com.updatesite.repopath
 * (the command-line one during a command-line install); a composite repository made by
 * createCompositeReferences stands for its children.
 */
public class InstallerServiceImpl implements InstallerService {

	/**
	 * Feature group id of the launcher, whose installed version setLauncherVersion reads.
	 */
	static final String LAUNCHER_FEATURE = "com.zalrilio.tb.launcher.feature.feature.group";
	/**
	 * Marker in a protected site's location: withToken puts the token after it, and hideToken
	 * blanks what follows it in log text.
	 */
	private static final String ACCESS_TOKEN = "?accessToken=";

	/** Whether a tool listed in a site's metadata.json needs elevated access, keyed by id + version. */
	private static Map<String, Boolean> adminAccessMetadataMap = new HashMap<>();

	/**
	 * Filled by injection after construction and handed to JobProgressHandler2.
	 */
	@Inject
	private UISynchronize sync;

	private IProvisioningAgent agent;
	/**
	 * Cache of every version on every site, filled by siteIUs; null means the sites are loaded
	 * again on next use.
	 */
	private IQueryResult<IInstallableUnit> allIUs;
	private Browser browser;
	/**
	 * Computed on first use by getLauncherVersion and set again by each setLauncherVersion call.
	 */
	private String launcherVersion;

	public InstallerServiceImpl() {
		try {
			BundleContext ctx = FrameworkUtil.getBundle(InstallerServiceImpl.class).getBundleContext();
			ServiceReference<IProvisioningAgentProvider> ref = ctx.getServiceReference(IProvisioningAgentProvider.class);
			// createAgent(null) gives the agent of the running installation, whose SELF profile
			// profile() reads; a failure is only logged and leaves agent null.
			agent = ctx.getService(ref).createAgent(null);
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, "No p2 provisioning agent", e);
		}
	}

	public static Map<String, Boolean> getAdminAccessMetadataMap() {
		return adminAccessMetadataMap;
	}

	/**
	 * Replaces the shared map itself rather than merging, so a caller still holding the map from
	 * getAdminAccessMetadataMap keeps the old contents.
	 */
	public static void setAdminAccessMetadataMap(Map<String, Boolean> map) {
		adminAccessMetadataMap = map;
	}

	@Override
	public void setBrowser(Browser browser) {
		this.browser = browser;
	}

	private IProfile profile() {
		// A missing agent or registry yields null, and queryProfile then answers with an empty
		// collector instead of failing.
		IProfileRegistry registry = agent == null ? null : agent.getService(IProfileRegistry.class);
		return registry == null ? null : registry.getProfile(IProfileRegistry.SELF);
	}

	private IQueryResult<IInstallableUnit> queryProfile(IQuery<IInstallableUnit> query) {
		IProfile profile = profile();
		return profile == null ? Collector.emptyCollector() : profile.query(query, null);
	}

	private IMetadataRepository load(URI uri) throws ProvisionException {
		// Returns the copy p2 has already loaded when there is one, unlike reload, so callers of
		// load may see an older state of a site.
		return agent.getService(IMetadataRepositoryManager.class).loadRepository(uri, null);
	}

	/**
	 * Reads the site again: p2 keeps what it loaded once, and for a while that a site did not load;
	 * a refresh of a known site forgets both. One caller at a time: p2 drops a site while it
	 * refreshes it, so a second refresh at once finds no repository.
	 */
	private synchronized IMetadataRepository reload(URI uri) throws ProvisionException {
		IMetadataRepositoryManager manager = agent.getService(IMetadataRepositoryManager.class);
		// Adding first makes the location known to the manager, so a site never loaded before can
		// also be refreshed.
		manager.addRepository(uri);
		return manager.refreshRepository(uri, null);
	}

	/**
	 * Queries, as they are now, every repository of repos that loads; the others are logged and left
	 * out, and the result is then Incomplete.
	 */
	private IQueryResult<IInstallableUnit> queryRepositories(List<URI> repos, IQuery<IInstallableUnit> query) {
		Collector<IInstallableUnit> result = new Collector<>();
		for (URI uri : repos) {
			try {
				// A failing site does not stop the loop; the later sites are still queried.
				result.addAll(reload(uri).query(query, null));
			} catch (ProvisionException e) {
				LoggerUtils.getInstance().log(Level.WARNING, hideToken("Update site not loaded: " + uri + ": " + e.getMessage()));
				// The wrapper copies what was gathered so far, and later sites are added to it, so
				// the final result keeps the Incomplete type that setAllIUs refuses to cache.
				result = new Incomplete(result);
			}
		}
		return result;
	}

	/** What the sites hold when one of them did not load: never kept as allIUs. */
	private static final class Incomplete extends Collector<IInstallableUnit> {
		Incomplete(IQueryResult<IInstallableUnit> loaded) {
			addAll(loaded);
		}
	}

	/** The feature group of a feature's id in any of its forms (".feature.jar" or ".feature.group"). */
	private static String groupId(String id) {
		// Only a ".feature.jar" ending is rewritten: "x.feature.jar" becomes "x.feature.group",
		// and an id already ending in ".feature.group" passes through unchanged.
		return id.replaceAll("\\.feature\\.jar$", ".feature.group");
	}

	/** text with the token of any protected site location in it left out. */
	public static String hideToken(String text) {
		// Keeps the marker and drops everything after it up to a space, '&', quote or the end; for
		// example, "site?accessToken=abc&x=1" becomes "site?accessToken=&x=1".
		return text.replaceAll("(\\?accessToken=)[^\\s&'\"]*", "$1");
	}

	// ---- update sites ----

	@Override
	public String getRepoPath() {
		// During a command-line install the command-line repository preference is used instead of
		// the normal one.
		return SettingsPreferences.getCommandline() ? SettingsPreferences.getCommandlineRepoPathFromPrefs()
				: SettingsPreferences.getRepoPathFromPrefs();
	}

	@Override
	public List<URI> getRepoPaths() {
		return readRepoPaths(getRepoPath());
	}

	/**
	 * The children of a local composite repository at repoPath (protected ones carry the current
	 * token after "?accessToken="), else repoPath itself.
	 */
	static List<URI> readRepoPaths(String repoPath) {
		List<URI> repos = new ArrayList<>();
		// Backslashes become slashes so the path forms a URI; the token goes into the root first,
		// so a protected root site carries it as well.
		URI root = URI.create(withToken(repoPath.replace("\\", "/")));
		// Only a file: location is checked for compositeContent.xml; other schemes, or a folder
		// without that file, fall back to the root alone.
		File composite = "file".equals(root.getScheme()) ? new File(new File(root), "compositeContent.xml") : null;
		if (composite == null || !composite.isFile()) {
			repos.add(root);
			return repos;
		}
		try {
			// The pattern matches the single-quoted child form that createCompositeReferences
			// writes.
			Matcher m = Pattern.compile("<child location='([^']*)'").matcher(Files.readString(composite.toPath()));
			// A trailing slash is added so that relative children resolve inside the composite
			// folder; without it, "file:/r" with child "a" would resolve to "file:/a".
			URI base = root.getPath().endsWith("/") ? root : URI.create(root + "/");
			while (m.find()) {
				// '&amp;' is turned back into '&', then the token is placed into each protected
				// child before the child is resolved against the base.
				repos.add(base.resolve(withToken(m.group(1).replace("&amp;", "&"))));
			}
		} catch (IOException e) {
			// A read failure returns an empty list, since readString fails before any child is
			// added.
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
		return repos;
	}

	/** A protected site's location ("...?accessToken=...") with the signed-in user's token; others as they are. */
	static String withToken(String location) {
		// The token file holds "Bearer xyz", and only "xyz" goes into the location; when nobody is
		// signed in, the token is empty and the location stays as written.
		String token = AuthenticationUtils.getAccessToken().replaceFirst("^Bearer ", "");
		int at = location.indexOf(ACCESS_TOKEN);
		// Everything after the marker is replaced, later query parameters included:
		// "s?accessToken=old" with token "new" becomes "s?accessToken=new".
		return at < 0 || token.isEmpty() ? location : location.substring(0, at + ACCESS_TOKEN.length()) + token;
	}

	@Override
	public boolean createCompositeReferences(File repoDir, List<String> references) {
		StringBuilder children = new StringBuilder();
		for (String reference : references) {
			// Escapes '&' and the single quote so that each reference fits inside a single-quoted
			// XML attribute.
			children.append("    <child location='").append(reference.replace("&", "&amp;").replace("'", "&apos;"))
					.append("'/>\n");
		}
		// Both files get the same timestamp, in milliseconds.
		String timestamp = Long.toString(System.currentTimeMillis());
		try {
			// The result of mkdirs is not checked; a folder that cannot be made shows up as the
			// IOException of the write below.
			repoDir.mkdirs();
			Files.writeString(new File(repoDir, "compositeContent.xml").toPath(), compositeXml("compositeMetadataRepository",
					"org.eclipse.equinox.internal.p2.metadata.repository.CompositeMetadataRepository", timestamp,
					references.size(), children), StandardCharsets.UTF_8);
			// The artifact file lists the same children, so artifacts are looked up in the same
			// sites as metadata.
			Files.writeString(new File(repoDir, "compositeArtifacts.xml").toPath(), compositeXml("compositeArtifactRepository",
					"org.eclipse.equinox.internal.p2.artifact.repository.CompositeArtifactRepository", timestamp,
					references.size(), children), StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
			return false;
		}
	}

	private static String compositeXml(String kind, String type, String timestamp, int size, CharSequence children) {
		// Only kind, type, timestamp and the children differ between the two files, and size must
		// equal the number of child lines.
		return "<?xml version='1.0' encoding='UTF-8'?>\n<?" + kind + " version='1.0.0'?>\n"
				+ "<repository name='Belvozo Toolbox update sites' type='" + type + "' version='1.0.0'>\n"
				+ "  <properties size='2'>\n    <property name='p2.compressed' value='false'/>\n"
				+ "    <property name='p2.timestamp' value='" + timestamp + "'/>\n  </properties>\n"
				+ "  <children size='" + size + "'>\n" + children + "  </children>\n</repository>\n";
	}

	@Override
	public boolean isPathValid(URI uri) throws ProvisionException, URISyntaxException {
		try {
			// The token is added only when uri already carries the accessToken marker; a non-null
			// repository means p2 loaded it.
			return load(URI.create(withToken(uri.toString()))) != null;
		} catch (ProvisionException e) {
			// Retries once with the marker appended when the site refused authentication, the uri
			// has no query yet and someone is signed in; the retried uri has a query, so it cannot
			// recurse a second time.
			if (e.getStatus().getCode() == ProvisionException.REPOSITORY_FAILED_AUTHENTICATION && uri.getQuery() == null
					&& !AuthenticationUtils.getAccessToken().isEmpty()) {
				return isPathValid(URI.create(uri + ACCESS_TOKEN)); // a protected site: try it with the token
			}
			LoggerUtils.getInstance().log(Level.INFO, hideToken("Not an update site: " + uri + ": " + e.getMessage()));
			return false;
		}
	}

	@Override
	public String readLastUpdateToString() throws UnknownHostException {
		long last = 0;
		for (URI uri : getRepoPaths()) {
			try {
				// Each site is reloaded fresh, a site without p2.timestamp counts as 0, and the
				// highest timestamp over all sites wins.
				last = Math.max(last, Long.parseLong(reload(uri).getProperties().getOrDefault("p2.timestamp", "0")));
			} catch (ProvisionException | NumberFormatException e) {
				LoggerUtils.getInstance().log(Level.INFO, hideToken("No timestamp of " + uri + ": " + e.getMessage()));
			}
		}
		// 0 means no site gave a timestamp and is reported as null; any other value is formatted
		// in the JVM's default time zone.
		return last == 0 ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(last));
	}

	// ---- what the sites hold ----

	/** Feature groups of the update sites: every version when bCompleteRepository, else the latest of each. */
	@Override
	public IQueryResult<IInstallableUnit> getAllIus(boolean bCompleteRepository) {
		// Every call reloads every site; siteIUs is the cached path.
		return queryRepositories(getRepoPaths(), groupQuery(bCompleteRepository));
	}

	@Override
	public IQueryResult<IInstallableUnit> getAllIus(boolean bCompleteRepository, String repository) {
		return queryRepositories(readRepoPaths(repository), groupQuery(bCompleteRepository));
	}

	private static IQuery<IInstallableUnit> groupQuery(boolean everyVersion) {
		// The latest query keeps one unit per id, the one with the highest version.
		return everyVersion ? QueryUtil.createIUGroupQuery() : QueryUtil.createLatestQuery(QueryUtil.createIUGroupQuery());
	}

	@Override
	public synchronized void setAllIUs(IQueryResult<IInstallableUnit> result) {
		// A partial result clears the cache instead of being stored, so the next siteIUs call
		// loads the sites again.
		this.allIUs = result instanceof Incomplete ? null : result;
	}

	/** Every version on the sites, loaded once for all callers and kept only when each site loaded. */
	private synchronized IQueryResult<IInstallableUnit> siteIUs() {
		// Synchronized with setAllIUs, so concurrent callers wait for a single load instead of
		// each reloading.
		if (allIUs != null) {
			return allIUs;
		}
		IQueryResult<IInstallableUnit> loaded = getAllIus(true);
		setAllIUs(loaded);
		return loaded;
	}

	/** The newest unit of the sites with the feature group id of id, or null. */
	private IInstallableUnit latestOnSite(String id) {
		// groupId maps a ".feature.jar" id to its group, so both forms find the same unit.
		IQueryResult<IInstallableUnit> latest = siteIUs().query(
				QueryUtil.createLatestQuery(QueryUtil.createIUQuery(groupId(id))), null);
		return latest.isEmpty() ? null : latest.iterator().next();
	}

	@Override
	public boolean isInRepository(IVersionedId iu) {
		// Matches both id and exact version, not just the id.
		return !siteIUs().query(QueryUtil.createIUQuery(iu), null).isEmpty();
	}

	@Override
	public IInstallableUnit getIuForId_DirectRun(String id) {
		return latestOnSite(id);
	}

	@Override
	public String updateAvailable(IVersionedId installIU) {
		// A null installIU gives null. A version string comes back only when the site's latest is
		// strictly higher: site 1.2.0 against installed 1.1.0 gives "1.2.0", while equal versions
		// give null.
		IInstallableUnit latest = installIU == null ? null : latestOnSite(installIU.getId());
		return latest != null && latest.getVersion().compareTo(installIU.getVersion()) > 0
				? latest.getVersion().toString() : null;
	}

	@Override
	public IInstallableUnit updatedVersionedIdIU(IVersionedId ivi) {
		return latestOnSite(ivi.getId());
	}

	@Override
	public boolean isInstalledAndUpdateAvailable(IVersionedId iu, IInstallableUnit iInstallableUnit) {
		IVersionedId installed = isInstalled(iu);
		// Compares against the installed version from the profile; a feature that is not installed
		// gives false.
		return installed != null && iInstallableUnit.getVersion().compareTo(installed.getVersion()) > 0;
	}

	// ---- what is installed ----

	@Override
	public IInstallableUnit getIuForId(String id) {
		// Searches only the SELF profile, by the exact id, so unlike latestOnSite a ".feature.jar"
		// id does not find its group here.
		IQueryResult<IInstallableUnit> found = queryProfile(QueryUtil.createLatestQuery(QueryUtil.createIUQuery(id)));
		return found.isEmpty() ? null : found.iterator().next();
	}

	@Override
	public IVersionedId isInstalled(IVersionedId toInstall) {
		return getIuForId(toInstall.getId());
	}

	@Override
	public IVersionedId isInstalledVI(IVersionedId toInstall) {
		if (toInstall == null) {
			return null;
		}
		// Needs the exact id and version, so a different installed version counts as not
		// installed, unlike isInstalled.
		IQueryResult<IInstallableUnit> found = queryProfile(QueryUtil.createIUQuery(toInstall));
		return found.isEmpty() ? null : found.iterator().next();
	}

	@Override
	public IVersionedId getVersionInstalled(IVersionedId iu) {
		return getIuForId(iu.getId());
	}

	/** The installed features (feature groups, "x.feature.feature.group"). */
	@Override
	public Set<IVersionedId> getAllInstalled() {
		Set<IVersionedId> features = new HashSet<>();
		for (IInstallableUnit unit : queryProfile(QueryUtil.createIUGroupQuery())) {
			// Of the groups the query returns, only ids ending in ".feature.group" are kept.
			if (unit.getId().endsWith(".feature.group")) {
				features.add(unit);
			}
		}
		return features;
	}

	@Override
	public void setLauncherVersion(Composite parent) {
		IInstallableUnit launcher = getIuForId(LAUNCHER_FEATURE);
		// Read from the profile on every call, so calling this after an update refreshes the
		// stored value.
		launcherVersion = launcher == null ? "0.0.0" : launcher.getVersion().toString();
	}

	/** Version of the installed launcher feature; "0.0.0" when the launcher is not provisioned. */
	@Override
	public String getLauncherVersion() {
		if (launcherVersion == null) {
			setLauncherVersion(null);
		}
		return launcherVersion;
	}

	@Override
	public String getFeatureName(IVersionedId iu, OPERATIONS operation) {
		// For an install the name comes from the site's newest unit, since that unit is not
		// installed yet; for other operations it comes from the profile. With no unit, or no name
		// property, the id is returned.
		IInstallableUnit unit = operation == OPERATIONS.INSTALL ? latestOnSite(iu.getId()) : getIuForId(iu.getId());
		String name = unit == null ? null : unit.getProperty(IInstallableUnit.PROP_NAME, null);
		return name == null ? iu.getId() : name;
	}

	// ---- provisioning ----

	@Override
	public void checkUpdateP2(IWorkbench workbench, boolean registerToBundle, Browser browser) {
		// The job is scheduled at once and runs in the background.
		new UpdateJob(agent, workbench, registerToBundle, this, browser).schedule();
	}

	@Override
	public Job installNewPlugin(Shell shell, IWorkbench workbench, String repoPath, List<IVersionedId> iUs,
			OPERATIONS operation, boolean bCompleteRepository, JobProgressHandler jobHandler) {
		// Passes on the browser last stored by setBrowser or by the longer overload.
		return installNewPlugin(shell, workbench, repoPath, iUs, operation, bCompleteRepository, jobHandler, browser);
	}

	/**
	 * A job that resolves the operation on iUs against the update site at repoPath (a
	 * repository path) and runs it on the running profile. Its name is p2's name of that operation,
	 * which JobProgressHandler2 (attached here) follows. Without bCompleteRepository (the unattended
	 * command-line install, which waits for the job on the UI thread) no dialog or question is attached.
	 */
	@Override
	public Job installNewPlugin(Shell shell, IWorkbench workbench, String repoPath, List<IVersionedId> iUs,
			OPERATIONS operation, boolean bCompleteRepository, JobProgressHandler jobHandler, Browser browser) {
		// Stored, so later calls of the shorter overload use this browser.
		this.browser = browser;
		// Only a single-unit install checks whether a higher version is already installed.
		IInstallableUnit newer = operation == OPERATIONS.INSTALL && iUs.size() == 1 ? getIuForId(iUs.get(0).getId()) : null;
		if (newer != null && newer.getVersion().compareTo(iUs.get(0).getVersion()) > 0) {
			// p2 does not go back a version: remove the newer one now, install the wanted one after the restart
			String name = getFeatureName(newer, OPERATIONS.UNINSTALL);
			// Declining clears the in-progress flag and hands back a job that only returns CANCEL,
			// so the caller can still schedule what it receives.
			if (!MessageDialog.openQuestion(shell, Messages.UPDATE_CONFIRMATION_TITLE,
					NLS.bind(Messages.INSTALL_LOWER_VERSION_MESSAGE, name, iUs.get(0).getVersion()))) {
				InstallerUtil.setInstallationInProgress(false);
				return Job.create(name, monitor -> Status.CANCEL_STATUS);
			}
			// These preferences record the wanted id, version and name, so the install can be done
			// after the restart.
			SettingsPreferences.saveIsFeatureInstallInPrefs(true);
			SettingsPreferences.saveFeatureIDInPrefs(iUs.get(0).getId());
			SettingsPreferences.saveFeatureVersionInPrefs(iUs.get(0).getVersion().toString());
			SettingsPreferences.saveFeatureNameInPrefs(name);
			// Recurses as an uninstall of the installed newer unit; that call skips this branch
			// because the branch applies only to installs.
			return installNewPlugin(shell, workbench, repoPath, List.of(newer), OPERATIONS.UNINSTALL,
					bCompleteRepository, jobHandler, browser);
		}
		// A null repoPath falls back to the configured site.
		List<URI> repos = readRepoPaths(repoPath == null ? getRepoPath() : repoPath);
		ProvisioningSession session = new ProvisioningSession(agent);
		List<IInstallableUnit> units = new ArrayList<>();
		IInstallableUnit fromSite = null;
		IMetadataRepository repository = null;
		ProfileChangeOperation op;
		String name;
		if (operation == OPERATIONS.UNINSTALL) {
			for (IVersionedId id : iUs) {
				// Uninstall takes the exact installed id and version, so a version that is not in
				// the profile adds nothing.
				units.addAll(queryProfile(QueryUtil.createIUQuery(id)).toUnmodifiableSet());
			}
			op = new UninstallOperation(session, units);
			name = "Uninstalling Software";
		} else {
			for (IVersionedId id : iUs) {
				// Install looks for the exact version; update looks for the newest unit of the
				// feature group, so a ".feature.jar" id also works.
				IQuery<IInstallableUnit> query = operation == OPERATIONS.INSTALL ? QueryUtil.createIUQuery(id)
						: QueryUtil.createLatestQuery(QueryUtil.createIUQuery(groupId(id.getId())));
				IInstallableUnit match = null;
				// Sites are tried in order and the first one holding a match wins; fromSite and
				// repository end up as the match of the last id that found one.
				for (URI uri : repos) {
					try {
						IMetadataRepository repo = load(uri);
						IQueryResult<IInstallableUnit> found = repo.query(query, null);
						if (!found.isEmpty()) {
							match = found.iterator().next();
							fromSite = match;
							repository = repo;
							break;
						}
					} catch (ProvisionException e) {
						LoggerUtils.getInstance().log(Level.WARNING, hideToken("Update site not loaded: " + uri + ": " + e.getMessage()));
					}
				}
				if (match != null) {
					// For an update the installed unit is passed, so that p2 looks for its
					// replacements; it is null when the feature is not installed, and removeIf
					// then drops it.
					units.add(operation == OPERATIONS.INSTALL ? match : getIuForId(match.getId()));
				}
			}
			units.removeIf(unit -> unit == null);
			op = operation == OPERATIONS.INSTALL ? new InstallOperation(session, units) : new UpdateOperation(session, units);
			name = operation == OPERATIONS.INSTALL ? "Installing Software" : "Updating Software";
		}
		URI[] sites = repos.toArray(new URI[0]);
		// Limits resolution and downloads to these sites rather than every site p2 knows.
		op.getProvisioningContext().setMetadataRepositories(sites);
		op.getProvisioningContext().setArtifactRepositories(sites);

		// Uninstall needs only units, while install and update also need a site match; for
		// example, an update of a feature that is not installed leaves units empty, so found is
		// false and the job just returns NOIURESTART.
		boolean found = !units.isEmpty() && (operation == OPERATIONS.UNINSTALL || fromSite != null);
		// The name is p2's operation name, which JobProgressHandler2 follows; a job with nothing
		// found is named "Provisioning".
		Job job = new Job(found ? name : "Provisioning") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				if (!found) {
					return new Status(IStatus.ERROR, Activator.PLUGIN_ID, Messages.NOIURESTART);
				}
				IArtifactRepositoryManager artifacts = agent.getService(IArtifactRepositoryManager.class);
				for (URI site : sites) {
					try {
						// Only artifact sites p2 already knows are refreshed; a refresh failure is
						// logged and the run goes on.
						if (artifacts.contains(site)) {
							artifacts.refreshRepository(site, monitor);
						}
					} catch (ProvisionException e) {
						LoggerUtils.getInstance().log(Level.INFO, hideToken("Artifacts of " + site + ": " + e.getMessage()));
					}
				}
				IStatus resolved = op.resolveModal(monitor);
				// Not resolved, an error, or nothing to update all end the job with an ERROR
				// carrying p2's resolution details, except that a cancelled monitor gives CANCEL.
				if (!op.hasResolved() || resolved.getSeverity() >= IStatus.ERROR
						|| resolved.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
					String details = op.getResolutionDetails();
					return monitor.isCanceled() ? Status.CANCEL_STATUS : new Status(IStatus.ERROR, Activator.PLUGIN_ID,
							details != null ? details : resolved.getMessage());
				}
				IStatus result = op.getProvisioningJob(monitor).runModal(monitor);
				// Only a successful install or update records each requested id in the
				// preferences.
				if (result.isOK() && operation != OPERATIONS.UNINSTALL) {
					for (IVersionedId id : iUs) {
						SettingsPreferences.addOperationPerformPref(id.getId());
					}
				}
				return result;
			}
		};
		// The command-line path gets the bare job with no listener, so nothing asks the user a
		// question.
		if (!bCompleteRepository) {
			return job;
		}
		// A found install or update gets the handler with the site details; every uninstall and
		// every job with nothing found gets the variant that closes the windows of the units.
		if (found && operation != OPERATIONS.UNINSTALL) {
			job.addJobChangeListener(new JobProgressHandler2(sync, shell, workbench, jobHandler, iUs, repository,
					Messages.FEATURE_NAME, operation, fromSite, this));
		} else {
			job.addJobChangeListener(new JobProgressHandler2(sync, shell, workbench, windowsToClose(units), jobHandler,
					units.isEmpty() ? null : units.get(0)));
		}
		return job;
	}

	/** Feature ids (".feature.feature.jar") whose windows close when units go: theirs and what they brought. */
	private static ArrayList<String> windowsToClose(List<IInstallableUnit> units) {
		ArrayList<String> ids = new ArrayList<>();
		// Each marker read from file pairs an install-marker id with the feature id it brought;
		// the result is null when nothing is read.
		Set<InstallDependencyModel> markers = ReadObjectFile.readObjectFromFile();
		for (IInstallableUnit unit : units) {
			// Group ids become ".feature.feature.jar" ids, so "a.feature.feature.group" becomes
			// "a.feature.feature.jar".
			ids.add(unit.getId().replace(".feature.feature.group", ".feature.feature.jar"));
			if (markers != null) {
				for (InstallDependencyModel marker : markers) {
					// A unit that is some marker's install marker also closes the window of that
					// marker's installed feature.
					if (unit.getId().equals(marker.getFeatureInstallMarker())) {
						ids.add(marker.getFeatureInstallId().replace(".feature.feature.group", ".feature.feature.jar"));
					}
				}
			}
		}
		return ids;
	}
}
