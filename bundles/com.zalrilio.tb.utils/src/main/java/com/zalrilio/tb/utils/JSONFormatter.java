/*
 * Formats each log record as one line of JSON. The line holds the UUID read through
 * PrivacyPolicyUtils, a GMT timestamp, the source class and method, the level and the message, and
 * LoggerUtils attaches this formatter to its file handler.
 */
package com.zalrilio.tb.utils;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

class JSONFormatter extends Formatter {

	@Override
	public String format(LogRecord record) {
		StringBuilder builder = new StringBuilder(1000);
		builder.append("{\"UUID\":\"");
		builder.append(PrivacyPolicyUtils.getUUID()).append("\", ");
		builder.append("\"Timestamp\":\"");
		builder.append(DateUtils.getGMTTime()).append("\", ");
		builder.append("\"ClassID\":\"").append(record.getSourceClassName()).append("\", ");
		builder.append("\"Method\":\"");
		builder.append(record.getSourceMethodName()).append("\", ");
		builder.append("\"Level\":\"").append(record.getLevel()).append("\", ");
		builder.append("\"Message\":\"");
		// Collapses whitespace runs to one space, drops backslashes and turns double quotes into
		// single ones so the value stays on one JSON line; e.g. say "hi", a newline and there
		// becomes say 'hi' there.
		builder.append(formatMessage(record).replaceAll("(\\s+|\\n)", " ").replace("\\n", "").replace("\\", "").replace("\"", "'").trim());
		builder.append("\"}");
		builder.append("\n");
		return builder.toString();
	}

	@Override
	public String getHead(Handler h) {
		return super.getHead(h);
	}

	@Override
	public String getTail(Handler h) {
		return super.getTail(h);
	}

}
