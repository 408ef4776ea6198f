/*
 * Orders layer items by ascending depth; the container passed to the constructor is not kept.
 */
package ad.controller;

import java.util.Comparator;

import sdk.ad.controller.core.model.creative.LayerItem;

public class SortByDepthComparator implements Comparator<LayerItem> {

        public SortByDepthComparator(AdContainer adContainer) {
        }

        @Override
        public int compare(LayerItem lhs, LayerItem rhs) {
            return lhs.depth - rhs.depth;
        }
    }
