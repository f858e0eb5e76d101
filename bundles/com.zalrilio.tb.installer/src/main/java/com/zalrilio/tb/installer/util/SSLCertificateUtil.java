/*
 * Adds a server's certificate to the JVM's cacerts trust store on Windows. The constructor derives
 * host and port from a URL; addSSLCertificate then fetches the PEM text with openssl through cmd,
 * writes it to a file in the working directory, checks it with openssl verify, imports it with
 * keytool and deletes the file. openssl, sed and keytool must be on the PATH.
 */
package com.zalrilio.tb.installer.util;

import com.zalrilio.tb.utils.LoggerUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.util.logging.Level;

public class SSLCertificateUtil {
	
	private final String tempFileName = "tempCertificate.pem";

	private String usPath = "";	
	private String hostName = "";
	private int portNo;
	private String cacertsPath = System.getProperty("java.home") + "\\lib\\security\\";
	/**
	 * tempFileName is relative and resolves against user.dir; keytool needs this absolute form
	 * because its command first changes into cacertsPath.
	 */
	private String tempCertPath = System.getProperty("user.dir") + "\\" + tempFileName;
	
	/*
	 * Method to get the url detail from the configURL
	 * and generate hostname and portnumber for the https url
	 */
	public SSLCertificateUtil(String configUrl) {
		try {			
			usPath = configUrl;						
			URL tempUrl = new URL(usPath);	    
		    hostName = tempUrl.getHost();
		    portNo = tempUrl.getPort() != -1 ? tempUrl.getPort() : tempUrl.getDefaultPort();
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(),e);
		}
	}
			
	public void addSSLCertificate() {
		try {					
			Instant startTime = Instant.now();
			
	        // A failed download throws into the catch below, so import, removal and the timing log
	        // are skipped.
	        downloadSSLCertificate();
	        importCertificateToKeyStore();
	        removeTemporaryCertificateFile();	               
	        
	        Instant endTime = Instant.now();
			if (startTime != null && endTime != null) {
				float timeElapsedinSecs = Duration.between(startTime, endTime).toMillis() / (float) 1000.0;
				LoggerUtils.getInstance().log(Level.INFO, "Time taken to add certificate to KeyStore in seconds: "
				        + timeElapsedinSecs);	
			}			
		} catch (Exception ex) {
			LoggerUtils.getInstance().log(Level.SEVERE, ex.getMessage(),ex);
		}
	}
	
	private void downloadSSLCertificate() {
   		
		try {
			// execute the openssl command on command prompt and get result in string
			String opensslCmd = "echo QUIT | openssl s_client -connect " + hostName + ":" + portNo
					+ " -showcerts | sed -ne '/-BEGIN CERTIFICATE-/,/-END CERTIFICATE-/p'";
			
			// Piping QUIT makes s_client end the session instead of waiting for input, and sed
			// keeps only the lines from each BEGIN CERTIFICATE marker through its END marker.
			String certificate = get_commandline_results(opensslCmd);
			removeTemporaryCertificateFile();
			try (FileWriter writer = new FileWriter(tempFileName); BufferedWriter bw = new BufferedWriter(writer)) {
				bw.write(certificate);
			} catch (IOException e) {
				LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(),e);
			}
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(),e);
			throw new IllegalStateException("Certificate download failed", e);
		}
		
    	LoggerUtils.getInstance().log(Level.INFO, "Certificate Downloaded");    	
	}
	
	private  void importCertificateToKeyStore() {
		try {			
			// Only a certificate whose chain and host name openssl verifies is imported; a failed check throws.
			get_commandline_results("openssl verify -verify_hostname " + hostName + " -untrusted " + tempFileName + " " + tempFileName);
			// -keystore cacerts is a relative path that works only because executeWindowsCommand
			// first changes into cacertsPath; the host name is the alias and -noprompt stops
			// keytool asking for confirmation.
			String keyToolImportCmd = "keytool -importcert -noprompt -storepass changeit -file " + tempCertPath + " -keystore cacerts -alias " + hostName;		 
			executeWindowsCommand(cacertsPath,keyToolImportCmd);
		} catch (Exception ex) {
			LoggerUtils.getInstance().log(Level.SEVERE, ex.getMessage(),ex);
		}
	}
	  
	private void executeWindowsCommand(String cdCmd,String keyToolImportCmd) {
		try {		
			// The && runs keytool only if the cd succeeds; merging stderr into stdout lets one
			// loop log all output.
			ProcessBuilder builder = new ProcessBuilder("cmd.exe", "/c", "cd " + cdCmd + " && " +keyToolImportCmd);
			builder.redirectErrorStream(true);
			
			Process process = builder.start();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			
			// The exit code is not read, so these logged lines are the only record of the result.
			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				LoggerUtils.getInstance().log(Level.INFO, line);
		    }
		} catch (Exception ex) {
			LoggerUtils.getInstance().log(Level.SEVERE, ex.getMessage(),ex);
		}
	}
	
	private  String get_commandline_results (String cmd) throws IOException, InterruptedException {
		
		String result = "";
			
		Process process = Runtime.getRuntime().exec(String.format("cmd /c %s", cmd));
						
        ProcessResultReader stderr = new ProcessResultReader (process.getErrorStream (), "STDERR");
        ProcessResultReader stdout = new ProcessResultReader (process.getInputStream (), "STDOUT");
			
        stderr.start ();
        stdout.start ();
			
        // Both readers start before waitFor and are joined after it, so their text is complete
        // before use; a nonzero exit becomes an IOException carrying the stderr text.
        int exitValue = process.waitFor ();
        stderr.join ();
        stdout.join ();
			
        if (exitValue == 0) {
        	result = stdout.toString();
        } else {
            throw new IOException("Command failed with exit code " + exitValue + ": " + stderr.toString());
        }        
  
		return result;
	}		
	
	private void removeTemporaryCertificateFile() {
		try {
			File tempFile = new File(tempFileName);			
			if (tempFile.exists()) {				
				tempFile.delete();				
			}			
		} catch (Exception ex) {
			LoggerUtils.getInstance().log(Level.SEVERE, ex.getMessage(),ex);
		}
	}
}
