/*
 * Abstract base for a part that stores a required MIME type string and a replaceable mode value of
 * type g. Subclasses supply the stream writer and the four accessors; callers can change the mode
 * through a(g) before use.
 */
package com.lidroid.xutils.http.client.multipart.a;

import com.lidroid.xutils.http.client.multipart.g;

import java.io.IOException;
import java.io.OutputStream;

public abstract class a_2 {

    public a_2(String mimeType) {
        // A null type fails immediately, so a() never returns null.
        if (mimeType == null) throw new IllegalArgumentException("MIME type may not be null");
        this.b = mimeType;
        int slashIdx = mimeType.indexOf('/');
        // media type and subtype are split off but not kept
        if (slashIdx != -1) {
            mimeType.substring(0, slashIdx);
            mimeType.substring(slashIdx + 1);
        }
    }

    public abstract void a(OutputStream out) throws IOException;

    public String a() {
        return b;
    }

    public abstract String b();

    public abstract String c();

    public abstract long d();

    public abstract String e();

    private final String b;

    /**
     * Starts as g.a for every instance and only changes through a(g).
     */
    protected g a = g.a;

    public void a(g mode) {
        this.a = mode;
    }
}
