/*
 * A message key made of a numeric id and sequence number, parsed from and rendered as the text
 * "id|seq", whose sequence can be advanced in place.
 */
package com.oblatro.meridian.runtime.receptacle.mmda;

import java.util.StringTokenizer;

public class MMDAKey {

	public static final String _revision = "$Id: MMDAKey.java,v 1.1 2012-04-24 13:07:41 devuser2 Exp $";

    private long id;

    private long seq;

    /**
     * Missing tokens leave fields at 0, so "42" gives id 42 and seq 0, and tokens after the second
     * are ignored; a non-numeric token throws NumberFormatException from Long.parseLong.
     */
    public MMDAKey(String key) {
        StringTokenizer st = new StringTokenizer(key, "|");
        if (st.hasMoreTokens()) {
            id = Long.parseLong(st.nextToken());
        }
        if (st.hasMoreTokens()) {
            seq = Long.parseLong(st.nextToken());
        }
    }

    public MMDAKey(long id, long seq) {
        this.id = id;
        this.seq = seq;
    }

    public long getID() {
        return this.id;
    }

    public long getSeq() {
        return this.seq;
    }

    @Override
    public String toString() {
        return this.id + "|" + this.seq;
    }

    public void incrementSeq() {
        // Changes the value toString returns, so "7|3" becomes "7|4".
        seq++;
    }

}
