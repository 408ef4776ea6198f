package j.a.a;

import d.b.a.c.u;

import h.C;
import h.L;

import j.j_2;

final class b_2<T> implements j_2<T, L> {
    /**
     * Every body is labelled JSON with UTF-8, whatever value is written.
     */
    private static final C MEDIA_TYPE = C.a("application/json; charset=UTF-8");

    private final u serializer;

    b_2(u serializer) {
        this.serializer = serializer;
    }

    @Override
    public L a(T value) {
        // The whole value is serialized into memory before the body is built.
        final byte[] bytes = serializer.a(value);
        return L.a(MEDIA_TYPE, bytes);
    }
}
