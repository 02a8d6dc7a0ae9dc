/*
 * Stand-in for the com.ibm.logging trace library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.logging;

/**
 * The logger that TraceManager hands out; it starts with logging off.
 */
public class TraceLogger extends Logger {
}
