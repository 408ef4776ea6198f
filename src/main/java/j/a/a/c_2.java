package j.a.a;

import d.b.a.c.t;

import h.O;

import j.j_2;

final class c_2<T> implements j_2<O, T> {

    private final t reader;

    c_2(t reader) {
        this.reader = reader;
    }

    @Override
    public T a(O value) {
        try {
            return reader.a(value.l());
        } finally {
            value.close();
        }
    }
}
