/**
 * Stand-in for the EasyPhotos library (not served by any registry): how a square puzzle is cut into
 * areas, each a rectangle in fractions (0..1) of the square's side.
 */
package com.huantansheng.easyphotos.models.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PuzzleLayout {
    private final List<RectF> areas;

    public PuzzleLayout(RectF... areas) {
        this.areas = new ArrayList<>(Arrays.asList(areas));
    }

    public int getAreaCount() {
        return areas.size();
    }

    /**
     * The area in pixels for a square of the given side.
     */
    public RectF getArea(int index, float side) {
        RectF area = areas.get(index);
        return new RectF(area.left * side, area.top * side, area.right * side, area.bottom * side);
    }
}
