/*
 * Holds proxy settings as a serializable value object and gathers them from three sources: a
 * string array, the Eclipse IProxyService in this bundle's OSGi context, or the Windows registry.
 * The array constructor reads fixed positions. The no-argument constructor copies the first HTTP
 * or HTTPS entry of a manually configured Eclipse proxy. getSystemProxyDetails returns a
 * JSONObject rather than a model; it either evaluates an automatic configuration script against
 * the repository URL or parses the manual ProxyServer value. It calls readRegistry, which runs the
 * reg command and collects its output through StreamReader on a separate thread.
 */
package com.zalrilio.tb.launcher.utils;

import com.zalrilio.tb.installer.WinRegistry;
import com.zalrilio.tb.launcher.Activator;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.sun.deploy.net.proxy.BrowserProxyInfo;
import com.sun.deploy.net.proxy.DummyAutoProxyHandler;
import com.sun.deploy.net.proxy.ProxyConfigException;
import com.sun.deploy.net.proxy.ProxyInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.json.JSONObject;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Proxy model that converts eclipse proxy data to a simple serializable
 * object
 *
 */
public class ProxyModel implements Serializable {

    /**
     * For default serialization/deserialization
     */
    private static final long serialVersionUID = 1L;
    /**
     * True only when the array's first value says so or an HTTP or HTTPS entry was found; false
     * otherwise.
     */
    private boolean isProxyEnabled;
    private boolean autoDetectProxy;
    private String host;
    private int port;
    private boolean isAuthRequired;
    private String username;

    private String password;
    /**
     * Starts as a mutable empty list. The array constructor replaces it with an immutable empty
     * list, and the no-argument constructor with a copy of the service's non-proxied hosts.
     */
    private List<String> nonProxyHosts = new ArrayList<>();

    /**
     * Reads positions 0 to 6 as enabled, auto-detect, host, port, auth-required, username and
     * password. Index 0 is read before the length check, so the array needs at least one element.
     * With fewer than seven elements, or a first value other than "true" (case ignored), every
     * field gets its disabled default. A non-numeric port at index 3 throws NumberFormatException.
     */
    public ProxyModel(String[] proxy) {
        if ((Boolean.valueOf(proxy[0])) && (proxy.length > 6)) {
            this.isProxyEnabled = true;
            this.autoDetectProxy = Boolean.valueOf(proxy[1]);
            this.host = proxy[2];
            this.port = Integer.parseInt(proxy[3]);
            this.isAuthRequired = Boolean.valueOf(proxy[4]);
            this.username = proxy[5];
            this.password = proxy[6];
            this.nonProxyHosts = Collections.emptyList();
        } else {
            this.isProxyEnabled = false;
            this.autoDetectProxy = false;
            this.host = "";
            this.port = -1;
            this.isAuthRequired = false;
            this.username = "";
            this.password = "";
            this.nonProxyHosts = Collections.emptyList();
        }
    }

    /*
	 * Reads the Windows system proxy settings used to access the
	 * repository.
     */
    public static JSONObject getSystemProxyDetails() {
        // Starts with an empty non-proxy list and the OS user name. Whichever branch runs below
        // adds host and port, and the manual branch may replace nonProxyHosts.
        JSONObject obj = new JSONObject();
        obj.put("nonProxyHosts", Collections.emptyList());

        obj.put("username", System.getProperty("user.name"));

        String PRFX_WIN_REG_PATH = "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
        String AUTO_CFG_URL = "AutoConfigURL";
        String PROXY_ENABLE = "ProxyEnable";
        String NO_PRXY = "ProxyOverride";

        // Only the listed exceptions are caught and logged here. The object is then returned with
        // whatever keys were set before the failure.
        try {
            //read path of auto proxy script
            String autoConfigUrl = WinRegistry.readString(
                    WinRegistry.HKEY_CURRENT_USER, PRFX_WIN_REG_PATH, AUTO_CFG_URL);
            // autoConfigUrl script in the windows registry
            if ((autoConfigUrl != null) && (!autoConfigUrl.isEmpty())) {
                try {
                    BrowserProxyInfo b = new BrowserProxyInfo();
                    // proxy type 2: automatic configuration script
                    b.setType(2);
                    b.setAutoConfigURL(autoConfigUrl);
                    // The handler is initialised with the script URL and then asked which proxy
                    // applies to the repository URL taken from preferences.
                    DummyAutoProxyHandler handler = new DummyAutoProxyHandler();
                    handler.init(b);
                    // check proxy for repo url
                    URL url = new URL(SettingsPreferences.getRepoPathFromPrefs());
                    ProxyInfo[] proxyInfoList = handler.getProxyInfo(url);
                    // More than one result is only logged. The loop below writes each entry in
                    // turn, so the last entry's host and port are kept. An empty array leaves host
                    // and port unset.
                    if (proxyInfoList.length > 1) {
                        LoggerUtils.getInstance().log(Level.WARNING,
                                "More than one Proxy configuration found in AutoConfigURL script.",
                                new ProxyConfigException("Multiple Proxy Configuration Found"));
                    }
                    for (ProxyInfo proxyInfo : proxyInfoList) {
                        if (proxyInfo.isProxyUsed()) {
                            obj.put("host", proxyInfo.getProxy());
                            obj.put("port", proxyInfo.getPort());
                        } else {
                            // DIRECT with port -1 records that the script sends this URL without a
                            // proxy.
                            obj.put("host", "DIRECT");
                            obj.put("port", -1);
                        }
                    }
                } catch (ProxyConfigException e) {
                    LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
                    //create the proxy model for not use the manual proxy 
                    //and make field of host and port blank 
                    obj.put("host", "");
                    obj.put("port", -1);
                }
            } 
            // Manual Proxy
            else {
                //fetch the flag for manual proxy enabled in the registry .
                Integer isManualProxyEnable = readRegistry(
                        "HKEY_CURRENT_USER\\" + PRFX_WIN_REG_PATH, PROXY_ENABLE);
                // A null result, because the query failed or the value was absent, or a value of 0
                // selects the no-proxy branch. For example, reg output ending in 0x1 gives 1, so
                // the manual branch runs.
                if ((isManualProxyEnable != null) && (isManualProxyEnable > 0)) {
                    String manualProxy = WinRegistry.readString(
                            WinRegistry.HKEY_CURRENT_USER, PRFX_WIN_REG_PATH, 
                            "ProxyServer");
                    //if the manual proxy value is blank
                    if ((manualProxy == null) || (manualProxy.isEmpty())) {
                        // Blanks are recorded here, but parsing below still runs. An empty string
                        // finds no match and keeps these values, while null makes trim throw into
                        // the catch, which writes the same blanks.
                        obj.put("host", "");
                        obj.put("port", -1);
                    }
                    try {
                        //set the host and port by using regular expression
                        //from the registry for manual proxy 
                        String regex = "([a-zA-Z0-9\\-_\\.]+):([0-9]{1,5})";
                        // find() takes the first host:port run. A value such as
                        // http=proxy.example:80;https=proxy.example:443 yields host proxy.example
                        // and port 80, because '=' is outside the host character class. The port
                        // group allows up to five digits, so 99999 still parses.
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(manualProxy.trim());
                        if (matcher.find()) {
                            for (int i = 1; i <= matcher.groupCount(); i++) {
                                switch (i) {
                                    case 1: {
                                        obj.put("host", matcher.group(i));
                                        break;
                                    }
                                    case 2: {
                                        obj.put("port", Integer.parseInt(matcher.group(i)));
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
                        //create the proxy model for not use the manual proxy 
                        //and make field of host and port blank 
                        obj.put("host", "");
                        obj.put("port", -1);
                    }
                    //Getting the non proxy host list from the regedit 
                    //using Java Regex
                    try {
                        String nonProxyHost = WinRegistry.readString(
                                WinRegistry.HKEY_CURRENT_USER, PRFX_WIN_REG_PATH, NO_PRXY);
                        if (nonProxyHost != null) {
                            // Each run of letters, digits, hyphens, underscores and dots becomes
                            // one host, with a single group per match, so separators and wildcards
                            // are dropped. For example, localhost;*.local;<local> gives localhost,
                            // .local and local.
                            String regex = "([a-zA-Z0-9\\-_\\.]+)";
                            Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
                            Matcher matcher = pattern.matcher(nonProxyHost);
                            List<String> hosts = new ArrayList<>();

                            while (matcher.find()) {

                                for (int i = 1; i <= matcher.groupCount(); i++) {
                                    hosts.add(matcher.group(i));
                                }
                            }
                            obj.put("nonProxyHosts", hosts);
                        } else {
                            obj.put("nonProxyHosts", Collections.emptyList());

                        }
                    } catch (Exception e) {
                        // A failure here leaves an empty list but keeps the host and port already
                        // set.
                        obj.put("nonProxyHosts", Collections.emptyList());
                        LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
                    }
                    //no proxy case
                } else {
                    // NoProxy with port -1 tells a switched-off proxy apart from the empty host
                    // written on errors.
                    obj.put("host", "NoProxy");
                    obj.put("port", -1);
                }
            }
        } catch (IllegalArgumentException | IllegalAccessException
                | InvocationTargetException | MalformedURLException e) {
            LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
        }
        return obj;
    }

    /**
     * Runs reg query for one value and returns it as an Integer. It returns null if the process
     * fails, if no line contains the key, or if the last token is not a number. The line
     * ProxyEnable REG_DWORD 0x1 splits on non-word characters into ProxyEnable, REG_DWORD and 0x1.
     * The 0x prefix selects base 16, giving 1. The first line containing the key, even as a
     * substring, is used.
     */
    public static final Integer readRegistry(String location, String key) {
        try {
            // Run reg query, then read output with StreamReader (internal class)
            Process process = Runtime.getRuntime()
                    .exec("reg query "
                            + '"'
                            + location
                            + "\" /v "
                            + key);

            // Output is drained on its own thread while waitFor blocks, so a full pipe buffer
            // cannot stall the child. The join makes sure every byte has been copied before
            // getResult is read.
            StreamReader reader = new StreamReader(process.getInputStream());
            reader.start();
            process.waitFor();
            reader.join();
            String output = reader.getResult();

            // Parse out the value
            String[] parsed = output.split("\r\n");
            for (String subStr : parsed) {
                if (subStr.contains(key)) {
                    String[] values = subStr.trim().split("\\W+");
                    String valStr = values[values.length - 1];
                    try {
                        if (valStr.trim().startsWith("0x")) {
                            return Integer.parseInt(valStr.trim().replace("0x", ""), 16);
                        } else {
                            return Integer.parseInt(valStr.trim(), 10);
                        }
                    } catch (NumberFormatException e) {
                        return null;
                    }

                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Copies a stream into a StringWriter until end of stream. Its result is complete only after
     * the thread has been joined.
     */
    static class StreamReader extends Thread {

        private InputStream is;
        private StringWriter sw = new StringWriter();

        public StreamReader(InputStream is) {
            this.is = is;
        }

        @Override
        public void run() {
            try {
                int c;
                while ((c = is.read()) != -1) {
                    // Each byte is written as one char, so only single-byte text such as ASCII
                    // comes through unchanged. An IOException ends the loop silently and keeps the
                    // text read so far.
                    sw.write(c);
                }
            } catch (IOException e) {
            }
        }

        public String getResult() {
            return sw.toString();
        }
    }

    /**
     * Looks up the Eclipse proxy service. Only when proxies are enabled and system proxies are not
     * selected does it take the first HTTP or HTTPS entry. It copies host, port, the auth flag and
     * the non-proxied hosts, and copies credentials only if authentication is required. Fields
     * left unset keep their defaults: host null, port 0, proxy disabled.
     */
    public ProxyModel() {
        BundleContext bc = Activator.getDefault().getBundle().getBundleContext();
        ServiceReference<?> serviceReference = bc.getServiceReference(IProxyService.class.getName());
        IProxyService service = (IProxyService) bc.getService(serviceReference);

        if (service.isProxiesEnabled() && !service.isSystemProxiesEnabled()) {

            for (IProxyData data : service.getProxyData()) {
                if ("HTTP".equals(data.getType()) || "HTTPS".equals(data.getType())) {
                    this.isProxyEnabled = true;
                    this.host = data.getHost();
                    this.port = data.getPort();
                    this.isAuthRequired = data.isRequiresAuthentication();

                    if (this.isAuthRequired) {
                        this.username = data.getUserId();
                        this.password = data.getPassword();
                    }
                    // Copied into a new ArrayList, so later changes to this list do not touch the
                    // service's array.
                    this.nonProxyHosts = new ArrayList<>(Arrays.asList(service.getNonProxiedHosts()));
                    break;
                }
            }
        } else {
            this.isAuthRequired = false;
            this.username = "";
            this.password = "";
        }
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isAuthRequired() {
        return this.isAuthRequired;
    }

    public void setAuthRequired(boolean isAuthRequired) {
        this.isAuthRequired = isAuthRequired;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {

        return " host: " + this.host
                + " port: " + this.port
                + " isAuthRequired: " + this.isAuthRequired
                + " username: " + this.username
                + " password: " + this.password
                + " non proxy list: " + Arrays.toString(getNonProxyHosts());
    }

    /**
     * Returns a new array on each call.
     */
    public String[] getNonProxyHosts() {
        return this.nonProxyHosts.toArray(new String[0]);
    }

    public boolean isProxyEnabled() {
        return isProxyEnabled;
    }

    public void setProxyEnabled(boolean isProxyEnabled) {
        this.isProxyEnabled = isProxyEnabled;
    }

    public boolean isAutoDetectProxy() {
        return autoDetectProxy;
    }

    public void setAutoDetectProxy(boolean autoDetectProxy) {
        this.autoDetectProxy = autoDetectProxy;
    }
}
