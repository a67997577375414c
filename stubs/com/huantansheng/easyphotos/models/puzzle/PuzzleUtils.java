/** Stand-in for the EasyPhotos library (not served by any registry): the puzzle layouts for a number of pieces. */
package com.huantansheng.easyphotos.models.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PuzzleUtils {

    /**
     * Layouts with exactly pieceCount areas: a grid first, then rows and columns of equal size. For
     * example 4 gives a 2 by 2 grid, four rows and four columns; 1 gives the whole square only.
     */
    public static List<PuzzleLayout> getPuzzleLayouts(int pieceCount) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        if (pieceCount <= 0) {
            return layouts;
        }
        layouts.add(grid(pieceCount));
        if (pieceCount > 1) {
            RectF[] rows = new RectF[pieceCount];
            RectF[] columns = new RectF[pieceCount];
            for (int i = 0; i < pieceCount; i++) {
                rows[i] = new RectF(0, (float) i / pieceCount, 1, (float) (i + 1) / pieceCount);
                columns[i] = new RectF((float) i / pieceCount, 0, (float) (i + 1) / pieceCount, 1);
            }
            if (pieceCount > 3) {
                layouts.add(new PuzzleLayout(rows));
            }
            layouts.add(new PuzzleLayout(columns));
        }
        return layouts;
    }

    /**
     * Rows of ceil(sqrt(n)) cells; the last row shares its width among what is left. Up to 3 pieces
     * this is one row per piece.
     */
    private static PuzzleLayout grid(int n) {
        int perRow = n <= 3 ? 1 : (int) Math.ceil(Math.sqrt(n));
        int rowCount = (n + perRow - 1) / perRow;
        RectF[] areas = new RectF[n];
        for (int i = 0; i < n; i++) {
            int row = i / perRow;
            int inRow = row == rowCount - 1 ? n - row * perRow : perRow;
            int column = i % perRow;
            areas[i] = new RectF((float) column / inRow, (float) row / rowCount, (float) (column + 1) / inRow, (float) (row + 1) / rowCount);
        }
        return new PuzzleLayout(areas);
    }
}
