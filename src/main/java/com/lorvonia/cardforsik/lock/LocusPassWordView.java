/*
 * A 3×3 gesture-pattern input: touches select cells, the selection is drawn as dots joined by
 * lines, and on release a listener receives the pattern as a string of cell indices. The grid is
 * laid out lazily on the first onDraw. onTouchEvent builds mSelectedPoints through getPointAt,
 * checkPointState and addPoint. On lift-off it either reports a 3 to 9 cell pattern and turns
 * touch off, or marks the cells as errors. Clearing goes through a shared Timer: the task from
 * clearPasswordAfter resets cell states, empties the selection and re-enables touch. After a
 * success, the listener must therefore clear the view, or call enableTouch, before it accepts
 * input again.
 */
package com.lorvonia.cardforsik.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Simple and nice locus password view 简单优雅的九宫格手势解锁控件
 */

public class LocusPassWordView extends View {
    // Width of this view
    private float mWidth = 0;
    // Height of this view
    private float mHeight = 0;
    /**
     * Set once by layoutPoints and never reset, so the grid and paints keep the size the view had
     * at its first draw.
     */
    private boolean mInitialized = false;
    private Paint mAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row-major grid that layoutPoints fills with cells numbered 1 to 9, so index n sits at
     * [(n-1)/3][(n-1)%3], which addPoint relies on.
     */
    private Cell[][] mPoints = new Cell[3][3];
    /**
     * A tenth of the grid side; selected and error dots use a quarter of it, idle dots a fifth,
     * and hit testing uses the whole radius.
     */
    private float mRadius = 0;
    private Paint mLinePaint;
    private Paint mSelectedPaint;
    private Paint mWrongPaint;
    private Paint mNormalPaint;
    /**
     * Last finger position, used as the free end of the tail line while mDrawingTail is set.
     */
    float mTouchX;
    float mTouchY;

    /**
     * Selected cells in drawing order, which gives both the password string and the line path;
     * checkPointState and the state check in addPoint keep duplicates out.
     */
    private List<Cell> mSelectedPoints = new ArrayList<>();


    private boolean mInTouch = false;
    /**
     * Milliseconds used by clearPassword and by the no-argument showErrorAndClear.
     */
    private long mClearDelay = 1000;
    private OnCompleteListener mListener;

    public LocusPassWordView(Context context) {
        super(context);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocusPassWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mInitialized) {
            // getWidth and getHeight hold the real size only after layout, so the grid waits for
            // the first draw.
            layoutPoints();
        }
        drawPattern(canvas);
    }

    private void drawPattern(Canvas canvas) {
        boolean error = false;
        // draw every point according to its state
        for (int i = 0; i < mPoints.length; i++) {
            for (int j = 0; j < mPoints[i].length; j++) {
                if (mPoints[i][j].state == Cell.STATE_SELECTED) {
                    //选中状态
                    mSelectedPaint.setColor(mSelectedColor);
                    canvas.drawCircle(mPoints[i][j].x, mPoints[i][j].y,
                            mRadius / 4, mSelectedPaint);
                } else if (mPoints[i][j].state == Cell.STATE_ERROR) {
                    //错误为红色
                    error = true;
                    mWrongPaint.setColor(mErrorColor);
                    canvas.drawCircle(mPoints[i][j].x, mPoints[i][j].y,
                            mRadius / 4, mWrongPaint);
                } else {//框内小圆圈
                    mNormalPaint.setColor(Color.parseColor("#CCCCCC"));
                    canvas.drawCircle(mPoints[i][j].x, mPoints[i][j].y,
                            mRadius / 5, mNormalPaint);
                }
            }
        }
        //小圆圈之间的连线
        if (error) {
            // Any error cell found above turns the whole path, tail included, to the error colour.
            mLinePaint.setColor(mErrorColor);
        } else {
            mLinePaint.setColor(mSelectedColor);
        }
        if (mSelectedPoints.size() > 0) {
            int alpha = mAlphaPaint.getAlpha();
            Cell pointA = mSelectedPoints.get(0);
            Cell pointB;
            // Joins consecutive selected cells, so N cells give N-1 segments.
            for (int i = 1; i < mSelectedPoints.size(); i++) {
                pointB = mSelectedPoints.get(i);

                drawSegment(pointA, pointB, canvas, mLinePaint);
                pointA = pointB;
            }
            if (mDrawingTail) {
                // The tail runs from the last selected cell to a temporary cell at the finger with
                // index -1.
                drawSegment(pointA, new Cell(mTouchX, mTouchY, -1), canvas, mLinePaint);
            }
            mAlphaPaint.setAlpha(alpha);
        }
    }

    /**
     * 两个之间画连线
     */
    private void drawSegment(Cell A, Cell B, Canvas canvas, Paint paint) {
        double dist = GeometryUtils.distance(A.x, A.y,
                B.x, B.y);
        // Each end moves in by mRadius/4, the selected dot radius, so the line starts at the dot
        // edges; for example, A=(0,0), B=(100,0), mRadius=40 gives dist 100 and offX 10, so the
        // line runs from x 10 to x 90.
        float offX = (float) ((B.x - A.x) * mRadius / 4 / dist);
        float offY = (float) ((B.y - A.y) * mRadius / 4 / dist);
        canvas.drawLine(A.x + offX, A.y + offY,
                B.x - offX, B.y - offY, paint);
    }

    private void layoutPoints() {
        // Calculate points' coordinates
        float offsetX = 0;
        float offsetY = 0;
        // get the actual size
        mWidth = getWidth();
        mHeight = getHeight();
        // Only the centred square of the view is used; for example, 900×1200 gives offsetY 150 and
        // a side of 900.
        if (mWidth > mHeight) {
            offsetX = (mWidth - mHeight) / 2;
            mWidth = mHeight;
        } else {
            offsetY = (mHeight - mWidth) / 2;
            mHeight = mWidth;
        }
        // Spacing between neighbouring cells; continuing the example, 900/3-15 = 285 and x0 = y0 =
        // 450, so columns fall at x 165, 450 and 735, rows at y 315, 600 and 885, and mRadius is
        // 90.
        float sddleWidth = mWidth / 3 - 15;
        float sddleHeight = mHeight / 3 - 15;
        float x0 = mWidth / 2;
        float y0 = mHeight / 2;
        mPoints[0][0] = new Cell(offsetX + x0 - sddleWidth, offsetY
                + y0 - sddleHeight, 1);
        mPoints[0][1] = new Cell(offsetX + x0, offsetY
                + y0 - sddleHeight, 2);
        mPoints[0][2] = new Cell(offsetX + x0 + sddleWidth,
                offsetY + y0 - sddleHeight, 3);
        mPoints[1][0] = new Cell(offsetX + x0 - sddleWidth, offsetY
                + y0, 4);
        mPoints[1][1] = new Cell(offsetX + x0, offsetY + y0, 5);
        mPoints[1][2] = new Cell(offsetX + x0 + sddleWidth, offsetY
                + y0, 6);
        mPoints[2][0] = new Cell(offsetX + x0 - sddleWidth,
                offsetY + y0 + sddleHeight, 7);
        mPoints[2][1] = new Cell(offsetX + x0, offsetY
                + y0 + sddleHeight, 8);
        mPoints[2][2] = new Cell(offsetX + x0 + sddleWidth,
                offsetY + y0 + sddleHeight, 9);
        Log.d("locus", "canvas width:" + mWidth);
        mRadius = mWidth / 10;
        mInitialized = true;
        // Paints are made here, once mRadius is known, because their stroke widths derive from it.
        initPaints();
    }

    private void initPaints() {
        //绘制直线的笔
        mLinePaint = new Paint();
        mLinePaint.setColor(mSelectedColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        //小圆圈之间连线的宽度
        mLinePaint.setStrokeWidth(mRadius / 9);
        //绘制小圆圈选中状态的笔
        mSelectedPaint = new Paint();
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        //选中的内圈宽度
        mSelectedPaint.setStrokeWidth(mRadius / 6);
        //绘制小圆圈错误状态的笔
        mWrongPaint = new Paint();
        mWrongPaint.setStyle(Paint.Style.FILL);
        mWrongPaint.setAntiAlias(true);
        //错误状态的内圈宽度
        mWrongPaint.setStrokeWidth(mRadius / 6);
        //绘制小圆圈普通状态的笔
        mNormalPaint = new Paint();
        mNormalPaint.setStyle(Paint.Style.FILL);
        mNormalPaint.setAntiAlias(true);
        //普通状态的宽度
        mNormalPaint.setStrokeWidth(mRadius / 9);
    }

    private Cell getPointAt(float x, float y) {
        for (int i = 0; i < mPoints.length; i++) {
            for (int j = 0; j < mPoints[i].length; j++) {
                Cell p = mPoints[i][j];
                // The hit area is the full mRadius around each centre, wider than any drawn dot;
                // the first cell in row-major order wins, and null means the touch is between
                // cells.
                if (GeometryUtils.isInCircle(p.x, p.y, mRadius,
                        (int) x, (int) y)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Besides enableTouch, this is the only place touch is turned back on, which is how a pending
     * clear ends the disabled state after a success.
     */
    private void clearSelection() {
        for (Cell p : mSelectedPoints) {
            p.state = Cell.STATE_NORMAL;
        }
        mSelectedPoints.clear();
        enableTouch();
    }

    /**
     * check if one point is selected 检查所选的点状态
     */
    private int checkPointState(Cell p) {
        // Returns 0 for an unselected cell, 1 for the last cell or for any selected cell while at
        // most two are selected, and 2 for an earlier cell of a longer path; for example, path
        // 1-2-3 with the finger back on 1 gives 2, and onTouchEvent then draws the tail.
        int ret = 0;
        if (mSelectedPoints.contains(p)) {
            ret = 1;
            if (mSelectedPoints.size() > 2
                    && mSelectedPoints.get(mSelectedPoints.size() - 1).index != p.index) {
                ret = 2;
            }
        }
        return ret;
    }

    /**
     * add a point to selected list 添加一个新点
     */
    private void addPoint(Cell p) {
        if (mSelectedPoints.size() > 0) {
            //取当前选中小圆圈的最后一个
            Cell lastCell = mSelectedPoints.get(mSelectedPoints.size() - 1);
            int distanceColumn = Math.abs(lastCell.getColumn() - p.getColumn());
            int distanceRow = Math.abs(lastCell.getRow() - p.getRow());
            //跨过中间点时把中间点也加入
            if ((distanceColumn > 1 || distanceRow > 1)
                    && (distanceColumn == 0
                    || distanceRow == 0
                    || distanceColumn == distanceRow)) {
                // Reached only on a straight row, column or diagonal with a gap of two, where the
                // skipped cell's index is the mean of the ends; for example, 1→3 gives (1+3)/2-1 =
                // 1, which is mPoints[0][1] with index 2, and 7→3 gives id 4, the centre cell 5.
                int id = (lastCell.index + p.index) / 2 - 1;
                //中间点
                Cell mark = mPoints[id / 3][id % 3];
                //对选中的填充色
                if (mark.state != Cell.STATE_SELECTED) {
                    // A skipped cell that is already selected is not added again, so the path just
                    // passes over it.
                    mark.state = Cell.STATE_SELECTED;
                    mSelectedPoints.add(mark);
                }
            }
        }
        // The caller has already set p's state to selected.
        mSelectedPoints.add(p);
    }

    /**
     * get current password string
     */
    private String getPassword() {
        String ret = "";
        // Lists the indices in selection order, for example cells 1, 2, 3, 6 give "1236"; outside
        // the 3 to 9 bounds the result is an empty string.
        if (mSelectedPoints.size() >= mMinLength
                && mSelectedPoints.size() <= mMaxLength) {
            StringBuffer sb = new StringBuffer();
            for (Cell p : mSelectedPoints) {
                sb.append(p.index);
            }
            ret = sb.toString();
        } else {
            ret = "";
        }
        return ret;
    }

    boolean mDrawingTail = false;
    boolean mComplete = false;

    private int mMaxLength = 9;
    private int mMinLength = 3;

    private boolean mEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return false;
        }
        // Each event starts without a tail, which shows only if this event sets it again.
        mDrawingTail = false;
        boolean redraw = false;
        Cell p = null;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // On lift-off, p is found but not added, because redraw skips the selection step
                // below.
                p = getPointAt(x, y);
                mInTouch = false;
                redraw = true;
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending clear and clears at once, so the last attempt's
                // error display vanishes.
                if (mClearTask != null) {
                    mClearTask.cancel();
                    mClearTask = null;
                    Log.d("task", "touch cancel()");
                }

                clearSelection();
                p = getPointAt(x, y);
                if (p != null) {
                    // When the touch starts between cells, mInTouch stays false, so moves add
                    // nothing until the next ACTION_DOWN on a cell.
                    mInTouch = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInTouch) {
                    p = getPointAt(x, y);
                    if (p == null) {
                        mDrawingTail = true;
                        mTouchX = x;
                        mTouchY = y;
                    }
                }
                break;
        }
        // Skipped on lift-off; on down or move, state 0 selects the cell, state 2 draws the tail,
        // and state 1 does nothing.
        if (!redraw && mInTouch && p != null) {
            int state = checkPointState(p);
            if (state == 2) {
                mDrawingTail = true;
                mTouchX = x;
                mTouchY = y;
            } else if (state == 0) {
                p.state = Cell.STATE_SELECTED;
                addPoint(p);
            }
        }
        if (redraw) {
            // A single tapped cell is dropped at once, with no callback.
            if (mSelectedPoints.size() == 1) {
                clearSelection();
            } else if (mSelectedPoints.size() >= mMinLength
                    && mSelectedPoints.size() <= mMaxLength) {
                // Without a listener, a valid pattern stays on screen with touch enabled until the
                // next touch clears it.
                if (mListener != null) {
                    //在touch方法中disableTouch()本语句下不会在执行
                    disableTouch();
                    // Touch stays off until clearSelection runs, normally through the listener's
                    // clearPassword or showErrorAndClear.
                    mComplete = true;
                    mListener.onComplete(getPassword(), mComplete, mSelectedPoints.size());
                }
            } else {
                // Reached for two points or more than nine. mListener is used here only when it is
                // set, and because the selection is cleared after a delay, size is still the
                // drawn count.
                markSelectedAsError();
                // This branch also takes an empty selection from a touch that began between cells;
                // the listener then gets "" with size 0.
                clearPassword();
                mComplete = false;
                if (mListener != null) {
                    mListener.onComplete(getPassword(), mComplete, mSelectedPoints.size());
                }
            }
        }
        this.postInvalidate();
        return true;
    }

    /**
     * ARGB colours; mErrorColor and mSelectedColor set the dot and line colours in drawPattern.
     */
    private int mErrorColor = 0xffea0945;
    private int mSelectedColor = 0xff0596f6;
    private int mHintColor = 0xff8cbad8;
    private int mBorderColor = 0xff901032;
    private int mFaintColor = 0xffd9d9d9;
    private int mIdleColor = 0xff929292;

    /**
     * mark selected as error 标记所选状态
     */
    private void markSelectedAsError() {
        for (Cell p : mSelectedPoints) {
            p.state = Cell.STATE_ERROR;
        }
    }

    /**
     * mark selected as error and clear password in 1s
     */
    public void showErrorAndClear() {
        showErrorAndClear(mClearDelay);
    }

    /**
     * mark selected as error and clear password
     *
     * @param delay delay time
     */
    public void showErrorAndClear(long delay) {

        // Only the states change here; the repaint comes from postInvalidate in
        // clearPasswordAfter, and the red dots stay until the delay ends.
        for (Cell p : mSelectedPoints) {
            p.state = Cell.STATE_ERROR;
        }

        clearPasswordAfter(delay);
    }

    /**
     * enable touch event
     */
    public void enableTouch() {
        mEnabled = true;
    }

    /**
     * disable touch event
     */
    public void disableTouch() {
        mEnabled = false;
    }

    /**
     * clear password in 1s
     */
    public void clearPassword() {
        clearPasswordAfter(mClearDelay);
    }

    private Timer mTimer = new Timer();
    private TimerTask mClearTask = null;

    /**
     * clear password
     *
     * @param delay delay time
     */
    public void clearPasswordAfter(long delay) {
        // A delay of 1 or less clears on the calling thread; longer delays go through mTimer.
        if (delay > 1) {
            // Only the latest scheduled clear survives, so a later call replaces the timing of an
            // earlier one.
            if (mClearTask != null) {
                mClearTask.cancel();
                Log.d("task", "clearPassword cancel()");
            }

            postInvalidate();

            // Runs on the Timer's own thread, so it calls postInvalidate rather than invalidate.
            mClearTask = new TimerTask() {
                @Override
                public void run() {
                    clearSelection();
                    postInvalidate();
                }
            };
            Log.d("task", "clearPassword schedule(" + delay + ")");
            mTimer.schedule(mClearTask, delay);
        } else {
            clearSelection();
            postInvalidate();
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        // Only one listener is held; each call replaces the previous one.
        mListener = listener;
    }

    public interface OnCompleteListener {
        /**
         * password is the index string, or "" for a rejected drawing; isPass is true only for a
         * reported 3 to 9 cell pattern; size is the selected count at lift-off.
         */
        void onComplete(String password, boolean isPass, int size);
    }
}
