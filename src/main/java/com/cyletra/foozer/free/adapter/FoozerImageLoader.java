package com.cyletra.foozer.free.adapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FoozerImageLoader extends ImageLoader {

    private static volatile FoozerImageLoader instance;

    public static FoozerImageLoader getInstance() {

        if (instance == null) {

            // Double-checked locking on the volatile field ensures only one instance is ever
            // created. It locks on ImageLoader.class, not on this class.
            synchronized (ImageLoader.class) {

                if (instance == null) {
                    instance = new FoozerImageLoader();
                }
            }
        }

        return instance;
    }
}
