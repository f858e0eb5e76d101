package com.zalrilio.tb.help;

import java.io.File;
import java.io.FilenameFilter;

/**
 * {@link FilenameFilter} which only accepts help html files (HELP_*.html)
 */
class TocFilter implements FilenameFilter {
	
	@Override
	public boolean accept(File dir, String name) {
		// Case-insensitive, so "help_a.HTML" passes. HelpParser strips five characters at each
		// end.
		if (name.toUpperCase().endsWith(".HTML") && name.toUpperCase().startsWith("HELP_")) {
			return true;
		}

		return false;
	}

}
