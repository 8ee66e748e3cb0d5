/*
 * Fixed-frame FreeFlow layout for section 0 of the adapter. prepareLayout reads the item count and
 * builds one FreeFlowItem per placed item, keyed by its data object, with frames that cover the
 * viewport. With exactly two items the viewport is split in halves: side by side when wider than
 * tall, stacked otherwise. Any other count places only the first item, filling the whole viewport.
 * getItemProxies and getFreeFlowItemForItem answer from that map, so prepareLayout must run after
 * setDimensions and before either of them is used.
 */
package com.cyletra.foozer.free.layout;

import android.graphics.Rect;
import android.util.Log;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayoutBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Very limited version of free-flow layout: lays out one or two
 * items across the viewport
 *
 */
public class ItemLayout extends FreeFlowLayoutBase {

    /**
     * Maps each item's data object to its placed item and is replaced on every prepareLayout call;
     * two items with equal data would share one entry.
     */
    private HashMap<Object, FreeFlowItem> items;
    private Section sections;
    private int halfWidth;
    private int quarterWidth;

    @Override
    public Map getItemProxies(int viewPortLeft, int viewPortTop) {
        return getVisibleItems(viewPortLeft, viewPortTop);
    }

    @Override
    public void setDimensions(int width, int height) {
        super.setDimensions(width, height);
        // Cached from the viewport size for use by getContentHeight().
        halfWidth = width / 2;
        quarterWidth = width / 4;
    }

    @Override
    public void prepareLayout() {
        items = new HashMap<>();
        sections = itemsAdapter.getSection(0);

        Log.d("foozer", "prepare layout for: " + sections.getDataCount());

        // Counts other than 2, including 3 or more, place only item 0 and leave the rest without a
        // frame.
        switch (sections.getDataCount()) {
            case 1:
                layoutSingleItem();
                break;

            case 2:
                layoutTwoItems(width, height);
                break;

            default:
                layoutSingleItem();
                break;
        }

    }

    /**
     * Example: a 1080x1920 portrait view gives rect1 (0,0,1080,960) and rect2 (0,960,1080,1920);
     * with an odd dimension the halving rounds down, so the extra pixel goes to the second item.
     */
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

        FreeFlowItem item1 = new FreeFlowItem();
        item1.isHeader = false;
        item1.itemIndex = 0;
        item1.itemSection = 0;
        item1.data = sections.getDataAtIndex(0);
        item1.frame = rect1;
        items.put(item1.data, item1);

        FreeFlowItem item2 = new FreeFlowItem();
        item2.isHeader = false;
        item2.itemIndex = 1;
        item2.itemSection = 0;
        item2.data = sections.getDataAtIndex(1);
        item2.frame = rect2;
        items.put(item2.data, item2);
    }

    private void layoutSingleItem() {
        FreeFlowItem item = new FreeFlowItem();
        item.isHeader = false;
        item.itemIndex = 0;
        item.itemSection = 0;
        item.data = sections.getDataAtIndex(0);
        item.frame = new Rect(0, 0, width, height);
        items.put(item.data, item);
    }

    public HashMap<Object, FreeFlowItem> getVisibleItems(int dx, int dy) {
        // The viewport shifted by the scroll offset; an item counts as visible only when its frame
        // overlaps this rectangle by a positive area, since Rect.intersects does not count frames
        // that merely touch an edge.
        Rect rect = new Rect(dx, dy, width + dx, height + dy);
        HashMap<Object, FreeFlowItem> visibleItems = new HashMap<>();
        for (Map.Entry<Object, FreeFlowItem> entry : items.entrySet()) {
            FreeFlowItem value = entry.getValue();
            if (Rect.intersects(value.frame, rect)) {
                visibleItems.put(entry.getKey(), value);
            }
        }
        return visibleItems;
    }

    @Override
    public FreeFlowItem getFreeFlowItemForItem(Object key) {
        Log.d("foozer", " returning item: " + items.get(key));
        return items.get(key);
    }

    @Override
    public int getContentWidth() {
        return 0;
    }

    @Override
    public int getContentHeight() {
        // Integer division: 7 items on a 1080-wide view give (7/5)*540 = 540, and fewer than 5
        // items give 0.
        return (sections.getDataCount() / 5) * halfWidth;
    }


    @Override
    public boolean verticalScrollEnabled() {
        return true;
    }

    @Override
    public boolean horizontalScrollEnabled() {
        return false;
    }

}
