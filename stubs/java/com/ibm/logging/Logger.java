/*
 * Stand-in for the com.ibm.logging trace library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * While isLogging is on, writes each record whose type passes every filter (with no filter, every
 * type passes) to its handlers, as one line: time, type, object or class, method and text.
 */
public class Logger extends Gate {

    private final Vector handlers = new Vector();

    private final Vector filters = new Vector();

    public void addHandler(Handler handler) {
        handlers.addElement(handler);
    }

    public void addFilter(AnyMaskFilter filter) {
        filters.addElement(filter);
    }

    public void removeAllFilters() {
        filters.removeAllElements();
    }

    public void entry(long type, Object object, String method) {
        write(type, object, method, "entry");
    }

    public void exit(long type, Object object, String method) {
        write(type, object, method, "exit");
    }

    public void text(long type, Object object, String method, String text) {
        write(type, object, method, text);
    }

    public void exception(long type, Object object, String method, Throwable exception) {
        write(type, object, method, exception.toString());
    }

    public void stackTrace(long type, Object object, String method) {
        StringBuffer trace = new StringBuffer("stack trace:");
        StackTraceElement[] frames = new Throwable().getStackTrace();
        for (int i = 1; i < frames.length; i++)
            trace.append(" at ").append(frames[i]);
        write(type, object, method, trace.toString());
    }

    private void write(long type, Object object, String method, String text) {
        if (!isLogging)
            return;
        for (int i = 0; i < filters.size(); i++) {
            if (!((AnyMaskFilter) filters.elementAt(i)).passes(type))
                return;
        }
        String source = (object instanceof String) ? (String) object : object.getClass().getName();
        String line = new StringBuffer(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
                .append(' ').append(type).append(' ').append(source).append(' ').append(method)
                .append(' ').append(text).toString();
        for (int i = 0; i < handlers.size(); i++)
            ((Handler) handlers.elementAt(i)).write(line);
    }
}
