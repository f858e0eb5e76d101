/*
 * Lists three connection types, each overriding toString to give a capitalised display name.
 */
package com.zalrilio.tb.launcher.utils;

/**
 * Connection Types 
 */

public enum ActiveProvider {

    NATIVE {
		public String toString() {
			return "Native";
		}
	},
    MANUAL {
		public String toString() {
			return "Manual";
		}
	},
	DIRECT{
		public String toString() {
			return "Direct";
		}
	};

}
