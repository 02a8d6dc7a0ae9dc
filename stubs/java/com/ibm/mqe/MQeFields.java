/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of named, typed fields. A get of a missing field, or of a field of another type, throws.
 */
public class MQeFields implements Serializable {

    private static final char ASCII = 'a';
    private static final char UNICODE = 'u';
    private static final char BOOLEAN = 'z';
    private static final char INT = 'i';
    private static final char LONG = 'l';
    private static final char BYTE = 'b';
    private static final char ARRAY_OF_BYTE = 'y';
    private static final char FIELDS = 'f';
    private static final char ASCII_ARRAY = '\u00ca';

    /**
     * Each value is held as { type, value }.
     */
    private LinkedHashMap<String, Object[]> ivFields = new LinkedHashMap<String, Object[]>();

    public MQeFields() {
    }

    private synchronized void put(String name, char type, Object value) {
        ivFields.put(name, new Object[] { Character.valueOf(type), value });
    }

    private synchronized Object[] entry(String name) throws MQeException {
        Object[] entry = ivFields.get(name);
        if (entry == null)
            throw new MQeException(MQeException.FAILED, "no field " + name);
        return entry;
    }

    private Object get(String name, char type) throws MQeException {
        Object[] entry = entry(name);
        if (((Character) entry[0]).charValue() != type)
            throw new MQeException(MQeException.FAILED, "field " + name + " is of type " + entry[0]);
        return entry[1];
    }

    public void putAscii(String name, String value) throws Exception {
        put(name, ASCII, value);
    }

    public String getAscii(String name) throws Exception {
        return (String) get(name, ASCII);
    }

    public String[] getAsciiArray(String name) throws Exception {
        return (String[]) get(name, ASCII_ARRAY);
    }

    public void putUnicode(String name, String value) throws Exception {
        put(name, UNICODE, value);
    }

    public String getUnicode(String name) throws Exception {
        return (String) get(name, UNICODE);
    }

    public void putBoolean(String name, boolean value) throws Exception {
        put(name, BOOLEAN, Boolean.valueOf(value));
    }

    public boolean getBoolean(String name) throws Exception {
        return ((Boolean) get(name, BOOLEAN)).booleanValue();
    }

    public void putInt(String name, int value) throws Exception {
        put(name, INT, Integer.valueOf(value));
    }

    public int getInt(String name) throws Exception {
        return ((Integer) get(name, INT)).intValue();
    }

    public void putLong(String name, long value) throws Exception {
        put(name, LONG, Long.valueOf(value));
    }

    public long getLong(String name) throws Exception {
        return ((Long) get(name, LONG)).longValue();
    }

    public void putByte(String name, byte value) throws Exception {
        put(name, BYTE, Byte.valueOf(value));
    }

    public byte getByte(String name) throws Exception {
        return ((Byte) get(name, BYTE)).byteValue();
    }

    public void putArrayOfByte(String name, byte[] value) throws Exception {
        put(name, ARRAY_OF_BYTE, value);
    }

    public byte[] getArrayOfByte(String name) throws Exception {
        return (byte[]) get(name, ARRAY_OF_BYTE);
    }

    public void putFields(String name, MQeFields value) throws Exception {
        put(name, FIELDS, value);
    }

    public MQeFields getFields(String name) throws Exception {
        return (MQeFields) get(name, FIELDS);
    }

    public synchronized boolean contains(String name) {
        return ivFields.containsKey(name);
    }

    public synchronized void delete(String name) {
        ivFields.remove(name);
    }

    public synchronized Enumeration fields() {
        return Collections.enumeration(new ArrayList<String>(ivFields.keySet()));
    }

    public char dataType(String name) throws Exception {
        return ((Character) entry(name)[0]).charValue();
    }

    /**
     * Copies every field of from; with replace false, a field this object holds already is kept.
     */
    public void copy(MQeFields from, boolean replace) throws Exception {
        Enumeration names = from.fields();
        while (names.hasMoreElements())
            copy(from, replace, (String) names.nextElement());
    }

    /**
     * Copies the named field of from, which must hold it.
     */
    public void copy(MQeFields from, boolean replace, String name) throws Exception {
        Object[] entry = from.entry(name);
        synchronized (this) {
            if (replace || !ivFields.containsKey(name))
                ivFields.put(name, entry);
        }
    }

    /**
     * True when this object holds every field of filter, of the same type and value.
     */
    synchronized boolean holdsAll(MQeFields filter) {
        if (filter == null)
            return true;
        Iterator it = filter.snapshot().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry wanted = (Map.Entry) it.next();
            Object[] mine = ivFields.get(wanted.getKey());
            if (mine == null || !Arrays.deepEquals(mine, (Object[]) wanted.getValue()))
                return false;
        }
        return true;
    }

    private synchronized Map<String, Object[]> snapshot() {
        return new LinkedHashMap<String, Object[]>(ivFields);
    }

    /**
     * The fields as bytes, as a message travels between two queue managers.
     */
    byte[] dumpFields() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(snapshot());
        out.close();
        return bytes.toByteArray();
    }

    synchronized void restoreFields(byte[] data) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        ivFields = (LinkedHashMap<String, Object[]>) in.readObject();
        in.close();
    }
}
