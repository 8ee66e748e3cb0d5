package com.cyletra.foozer.free.layout;

import android.graphics.Rect;
import android.util.Log;

import com.comcast.freeflow.b.b;
import com.comcast.freeflow.core.c;
import com.comcast.freeflow.core.f;

import java.util.HashMap;
import java.util.Map;

/**
 * Very limited version of free-flow layout: lays out one or two
 * items across the viewport
 *
 */
public class ItemLayout extends b {

    private HashMap<Object, c> items;
    private f sections;
    private int halfWidth;
    private int quarterWidth;

    @Override
    public Map b(int dx, int dy) {
        return getVisibleItems(dx, dy);
    }

    @Override
    public void a(int width, int height) {
        super.a(width, height);
        // Cached from the viewport size for use by e().
        halfWidth = width / 2;
        quarterWidth = width / 4;
    }

    @Override
    public void a() {
        items = new HashMap<>();
        // Only the first section is laid out; any others are ignored.
        sections = c.a(0);

        Log.d("foozer", "prepare layout for: " + sections.a());

        // Counts other than 1 and 2, including zero, fall back to a single item.
        switch (sections.a()) {
            case 1:
                layoutSingleItem();
                break;

            case 2:
                // a and b are the viewport width and height set in a(int, int).
                layoutTwoItems(a, b);
                break;

            default:
                layoutSingleItem();
                break;
        }

    }

    private void layoutTwoItems(int width, int height) {
        Rect rect1, rect2;

        // Landscape
        if (width > height) {
            rect1 = new Rect(0, 0, width / 2, height);
            rect2 = new Rect(width / 2, 0, width, height);
        } else {
            rect1 = new Rect(0, 0, width, height / 2);
            rect2 = new Rect(0, height / 2, width, height);
        }

        c item1 = new c();
        item1.d = false;
        item1.a = 0;
        item1.b = 0;
        item1.c = sections.a(0);
        item1.e = rect1;
        items.put(item1.c, item1);

        c item2 = new c();
        item2.d = false;
        item2.a = 1;
        item2.b = 0;
        item2.c = sections.a(1);
        item2.e = rect2;
        items.put(item2.c, item2);
    }

    private void layoutSingleItem() {
        c item = new c();
        item.d = false;
        item.a = 0;
        item.b = 0;
        item.c = sections.a(0);
        // One item fills the whole viewport.
        item.e = new Rect(0, 0, a, b);
        items.put(item.c, item);
    }

    public HashMap<Object, c> getVisibleItems(int dx, int dy) {
        // The visible window is the viewport shifted by the scroll offsets; items overlapping it
        // at all are returned.
        Rect rect = new Rect(dx, dy, a + dx, b + dy);
        HashMap<Object, c> visibleItems = new HashMap<>();
        for (Map.Entry<Object, c> entry : items.entrySet()) {
            c value = entry.getValue();
            if (Rect.intersects(value.e, rect)) {
                visibleItems.put(entry.getKey(), value);
            }
        }
        return visibleItems;
    }

    @Override
    public c a(Object key) {
        Log.d("foozer", " returning item: " + items.get(key));
        return items.get(key);
    }

    @Override
    public int d() {
        return 0;
    }

    @Override
    public int e() {
        // Integer division: fewer than five items gives 0, e.g. 7 items give 1 * halfWidth.
        return (sections.a() / 5) * halfWidth;
    }


    @Override
    public boolean c() {
        return true;
    }

    @Override
    public boolean b() {
        return false;
    }

}
