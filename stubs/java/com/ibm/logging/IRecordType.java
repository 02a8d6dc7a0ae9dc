/*
 * Stand-in for the com.ibm.logging trace library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.logging;

/**
 * The record types are plain bit values: 1 info, 2 warning, 4 error, 8 fatal, 512 exception,
 * 2048 constructor, 8192 and 16384 entry and exit. TraceManager's masks are unions of them.
 */
public interface IRecordType {
}
