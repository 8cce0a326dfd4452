package com.brasaro.zmclass.http;

import g.a.e_2;

public class RequestScheduler {

    /**
     * Protected, so only subclasses and classes in this package can call it.
     */
    protected <T> e_2<T> applySchedulers(e_2<T> observable) {
        return observable.n(g.a.o.a.b())
                .p(g.a.o.a.b())
                .g(g.a.j.b.a.a());
    }
}
