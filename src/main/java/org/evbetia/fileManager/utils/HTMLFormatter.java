package org.evbetia.fileManager.utils;

import java.util.HashMap;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A logging formatter to generate HTML-ready output.
 * 
 * Uses colors to highlight different logging levels. For default styling, 
 * inherit java.util.logging.SimpleFormatter and override the Head, Format, 
 * and Tail methods.
 * 
 * To use, instantiate a new {@code HTMLFormatter}; set the formatter 
 * for Handler(s); set the Handler's level; set the Logger's level; 
 * and set the Logger's Handler(s).
 * 
 * @see java.util.logging.SimpleFormatter
 * 
 */
public class HTMLFormatter extends Formatter {
    // class data
    private String myTitle; // expect package name
    /**
     * Maps a level to the opening row tag that sets its background color.
     */
    private HashMap<Level, String> myTRs; // affect color

    /**
     * A constructor for a generic formatter.
     * 
     * Defaults for HTML styling.
     * 
     * @param String title
     *            included in page headings
     * 
     * @return a new constructed formatter
     */
    public HTMLFormatter(final String title) {
	myTitle = title;

	// set background colors
	myTRs = new HashMap<Level, String>();
	myTRs.put(Level.SEVERE, "<tr bgcolor=\"#FF3D17\">");
	myTRs.put(Level.WARNING, "<tr bgcolor=\"#FD8BAE\">");
	myTRs.put(Level.INFO, "<tr bgcolor=\"#C4FFC5\">");
	myTRs.put(Level.FINE, "<tr bgcolor=silver>");
	// FINER and FINEST rows keep the table's default background.
	myTRs.put(Level.FINER, "<tr>");
	myTRs.put(Level.FINEST, "<tr>");
    }// constructor

    /**
     * The Handler to which we're attached.
     * 
     * We generate the HEAD HTML.
     * 
     */
    @Override
    public String getHead(final Handler h) {
	final StringBuffer buf = new StringBuffer();
	buf.append("<html>\n<head>\n<title>");
	buf.append("Log</title>\n</head>\n<body>\n");
	buf.append("<h1 align=center>");
	buf.append(myTitle);
	buf.append(" Log</h1>\n");
	buf.append("<h3 align=center>(");
	// The heading shows the time getHead is called, not the time of any record.
	buf.append(Tools.getDateTimeString(System.currentTimeMillis()));
	buf.append(")</h3>\n");
	// This table stays open across every format call and is closed only by getTail.
	buf.append("<table width=100% border=1>\n");
	buf.append("<tr bgcolor=silver align=center>");
	buf.append("<td>Time</td>");
	buf.append("<td>Level</td>");
	buf.append("<td>Class</td>");
	buf.append("<td>Method</td>");
	buf.append("<td>Message</td></tr>");
	return buf.toString();
    }// getHead

    /**
     * A log record for our handler.
     * 
     * Generate the HTML row in the table for a single record.
     * 
     */
    @Override
    public String format(final LogRecord rec) {
	// Initial capacity only; longer messages still fit.
	final StringBuffer buf = new StringBuffer(1000);

	// A level with no entry, such as CONFIG or a custom level, gets a plain row.
	buf.append(myTRs.getOrDefault(rec.getLevel(), "<tr>"));
	buf.append("<td>");
	buf.append(Tools.getTimeString(rec.getMillis()));
	buf.append("</td><td>");
	buf.append(rec.getLevel());
	buf.append("</td><td>");
	buf.append(rec.getSourceClassName());
	buf.append("</td><td>");
	buf.append(rec.getSourceMethodName());
	buf.append("</td><td>");
	buf.append(formatMessage(rec)); // localizes & parameterizes
	buf.append("</td></tr>\n");

	return buf.toString();
    }// format

    /**
     * The Handler to which we're attached.
     * 
     * Generate the TAIL HTML, closing the table and the page.
     * 
     */
    @Override
    public String getTail(final Handler h) {
	return "\n</table>\n</body>\n</html>\n";
    }// getTail

}// HTMLFormatter
