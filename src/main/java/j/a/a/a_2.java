package j.a.a;

import d.b.a.c.s;
import d.b.a.c.t;
import d.b.a.c.u;

import h.L;
import h.O;

import j.G;
import j.j_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class a_2 extends j_2.a_2 {
    /**
     * Rejects a null mapper here so the failure shows up at setup, not on the first conversion.
     */
    public static a_2 a(s mapper) {
        if (mapper == null) throw new NullPointerException("mapper == null");
        return new a_2(mapper);
    }

    private final s mapper;

    private a_2(s mapper) {
        this.mapper = mapper;
    }
    @Override
    public j_2<O, ?> a(Type type, Annotation[] annotations, G retrofit) {
        final d.b.a.c.j_2 javaType = mapper.d().a(type);
        final t reader = mapper.a(javaType);
        return new c_2<>(reader);
    }

    @Override
    public j_2<?, L> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, G retrofit) {
        final d.b.a.c.j_2 javaType = mapper.d().a(type);
        final u writer = mapper.b(javaType);
        return new b_2<>(writer);
    }
}
