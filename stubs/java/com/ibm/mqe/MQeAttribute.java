/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

/**
 * The security attribute of a put or get; the transport always passes none.
 */
public class MQeAttribute {
}
