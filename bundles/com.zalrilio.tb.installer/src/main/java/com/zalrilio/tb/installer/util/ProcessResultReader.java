package com.zalrilio.tb.installer.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * Collects everything a process writes to one of its streams. type names the stream
 * ("STDOUT", "STDERR"). The collected text is available after join().
 */
public class ProcessResultReader extends Thread {

	private InputStream is;
	private String type;
	private StringWriter sw = new StringWriter();

	public ProcessResultReader(InputStream is, String type) {
		this.is = is;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			int c;
			InputStreamReader reader = new InputStreamReader(is);
			while ((c = reader.read()) != -1) {
				sw.write(c);
			}
		} catch (IOException e) {
		}
	}

	public String getResult() {
		return sw.toString();
	}

	@Override
	public String toString() {
		return getResult();
	}
}
