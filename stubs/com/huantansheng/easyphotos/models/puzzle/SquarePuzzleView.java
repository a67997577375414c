/**
 * Stand-in for the EasyPhotos library (not served by any registry): a square view that shows one
 * bitmap per area of a PuzzleLayout, each cropped to fill its area; when touch is enabled a piece can
 * be dragged and pinched inside its area. createBitmap() renders the result for FileUtil.savePuzzle.
 */
package com.huantansheng.easyphotos.models.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SquarePuzzleView extends View {
    private static final float MAX_SCALE = 4f;

    private PuzzleLayout puzzleLayout;
    private final List<Piece> pieces = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    private boolean touchEnable = true;
    private boolean needDrawLine = true;
    private boolean needDrawOuterLine = true;
    private int lineSize = 4;
    private int lineColor = Color.WHITE;
    private int selectedLineColor = Color.WHITE;
    private int handleBarColor = Color.WHITE;
    // Kept only: pieces move with the finger, nothing is animated.
    private int animateDuration = 300;

    private int selected = -1;
    private float lastX;
    private float lastY;

    /**
     * One bitmap with its zoom (1 = just fills the area) and its shift from the area's centre, in
     * fractions of the square's side.
     */
    private static class Piece {
        final Bitmap bitmap;
        float scale = 1f;
        float dx;
        float dy;

        Piece(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public SquarePuzzleView(Context context) {
        this(context, null);
    }

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquarePuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (selected < 0) {
                    return false;
                }
                Piece piece = pieces.get(selected);
                piece.scale = Math.max(1f, Math.min(MAX_SCALE, piece.scale * detector.getScaleFactor()));
                clamp(selected, getWidth());
                invalidate();
                return true;
            }
        });
    }

    /**
     * A new layout starts without pieces.
     */
    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        this.puzzleLayout = puzzleLayout;
        pieces.clear();
        selected = -1;
        invalidate();
    }

    /**
     * Puts bitmap into the next empty area.
     */
    public void addPiece(Bitmap bitmap) {
        pieces.add(new Piece(bitmap));
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /**
     * Lines between the areas.
     */
    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    /**
     * A line round the square.
     */
    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    /**
     * Outline of the piece being touched.
     */
    public void setSelectedLineColor(int selectedLineColor) {
        this.selectedLineColor = selectedLineColor;
        invalidate();
    }

    /**
     * The short bars in the middle of the touched piece's edges.
     */
    public void setHandleBarColor(int handleBarColor) {
        this.handleBarColor = handleBarColor;
        invalidate();
    }

    public void setAnimateDuration(int animateDuration) {
        this.animateDuration = animateDuration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = width;
        } else {
            side = Math.min(width, height);
        }
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPuzzle(canvas, Math.min(getWidth(), getHeight()));
        if (selected >= 0 && puzzleLayout != null) {
            RectF area = puzzleLayout.getArea(selected, Math.min(getWidth(), getHeight()));
            float stroke = Math.max(lineSize, 2 * getResources().getDisplayMetrics().density);
            linePaint.setStrokeWidth(stroke);
            linePaint.setColor(selectedLineColor);
            canvas.drawRect(area, linePaint);
            linePaint.setStrokeWidth(stroke * 2);
            linePaint.setColor(handleBarColor);
            float barX = area.width() / 8;
            float barY = area.height() / 8;
            canvas.drawLine(area.centerX() - barX, area.top, area.centerX() + barX, area.top, linePaint);
            canvas.drawLine(area.centerX() - barX, area.bottom, area.centerX() + barX, area.bottom, linePaint);
            canvas.drawLine(area.left, area.centerY() - barY, area.left, area.centerY() + barY, linePaint);
            canvas.drawLine(area.right, area.centerY() - barY, area.right, area.centerY() + barY, linePaint);
        }
    }

    /**
     * The puzzle as shown (without the touch outline) on a white square: the view's size once laid
     * out, else the shorter side of the first piece. Null without a layout or a piece.
     */
    public Bitmap createBitmap() {
        if (puzzleLayout == null || pieces.isEmpty()) {
            return null;
        }
        int side = Math.min(getWidth(), getHeight());
        if (side <= 0) {
            Bitmap first = pieces.get(0).bitmap;
            side = Math.min(first.getWidth(), first.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawPuzzle(canvas, side);
        return bitmap;
    }

    private void drawPuzzle(Canvas canvas, int side) {
        if (puzzleLayout == null || side <= 0) {
            return;
        }
        int count = Math.min(puzzleLayout.getAreaCount(), pieces.size());
        for (int i = 0; i < count; i++) {
            Piece piece = pieces.get(i);
            if (piece.bitmap.isRecycled()) {
                continue;
            }
            RectF area = puzzleLayout.getArea(i, side);
            canvas.save();
            canvas.clipRect(area);
            canvas.drawBitmap(piece.bitmap, matrixOf(piece, area, side), bitmapPaint);
            canvas.restore();
        }
        if (lineSize <= 0) {
            return;
        }
        linePaint.setStrokeWidth(lineSize);
        linePaint.setColor(lineColor);
        if (needDrawLine) {
            // Only the edges inside the square; the border is the outer line's.
            for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
                RectF area = puzzleLayout.getArea(i, side);
                if (area.left > 0) {
                    canvas.drawLine(area.left, area.top, area.left, area.bottom, linePaint);
                }
                if (area.top > 0) {
                    canvas.drawLine(area.left, area.top, area.right, area.top, linePaint);
                }
            }
        }
        if (needDrawOuterLine) {
            float half = lineSize / 2f;
            canvas.drawRect(half, half, side - half, side - half, linePaint);
        }
    }

    /**
     * Scales the bitmap to cover the area (times the piece's zoom) and centres it there, shifted by
     * the piece's offset.
     */
    private static Matrix matrixOf(Piece piece, RectF area, int side) {
        float scale = coverScale(piece, area) * piece.scale;
        Matrix matrix = new Matrix();
        matrix.postTranslate(-piece.bitmap.getWidth() / 2f, -piece.bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(area.centerX() + piece.dx * side, area.centerY() + piece.dy * side);
        return matrix;
    }

    private static float coverScale(Piece piece, RectF area) {
        return Math.max(area.width() / piece.bitmap.getWidth(), area.height() / piece.bitmap.getHeight());
    }

    /**
     * Keeps the piece's shift small enough that the bitmap still covers its whole area.
     */
    private void clamp(int index, int side) {
        if (side <= 0) {
            return;
        }
        Piece piece = pieces.get(index);
        RectF area = puzzleLayout.getArea(index, side);
        float scale = coverScale(piece, area) * piece.scale;
        float maxX = Math.max(0, (piece.bitmap.getWidth() * scale - area.width()) / 2) / side;
        float maxY = Math.max(0, (piece.bitmap.getHeight() * scale - area.height()) / 2) / side;
        piece.dx = Math.max(-maxX, Math.min(maxX, piece.dx));
        piece.dy = Math.max(-maxY, Math.min(maxY, piece.dy));
    }

    private int pieceAt(float x, float y) {
        if (puzzleLayout == null) {
            return -1;
        }
        int side = Math.min(getWidth(), getHeight());
        int count = Math.min(puzzleLayout.getAreaCount(), pieces.size());
        for (int i = 0; i < count; i++) {
            if (puzzleLayout.getArea(i, side).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = pieceAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return selected >= 0;
            case MotionEvent.ACTION_MOVE:
                if (selected >= 0 && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    int side = Math.min(getWidth(), getHeight());
                    Piece piece = pieces.get(selected);
                    piece.dx += (event.getX() - lastX) / side;
                    piece.dy += (event.getY() - lastY) / side;
                    clamp(selected, side);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen drags on from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
