package com.cyletra.foozer.free.adapter;

import com.b.a.b.d_2;

public class FoozerImageLoader extends d_2 {

    private static volatile FoozerImageLoader instance;

    public static FoozerImageLoader getInstance() {

        if (instance == null) {

            // Double-checked locking on the volatile field ensures only one instance is ever
            // created. It locks on d_2.class, not on this class.
            synchronized (d_2.class) {

                if (instance == null) {
                    instance = new FoozerImageLoader();
                }
            }
        }

        return instance;
    }
}
