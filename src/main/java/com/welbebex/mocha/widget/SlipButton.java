/*
 * A sliding on/off switch drawn from two track bitmaps and a ball bitmap. onMeasure records the
 * view size and works out bgWidth, the width of the track after it is scaled evenly to fit the
 * view. onTouch moves thumbX with the finger. On release or cancel it snaps thumbX to one end and
 * updates checkedState, calling the listener only when that state changed. onDraw picks the track
 * image by which half of the track thumbX is on, then places the ball under the finger while
 * dragging, or at the end that matches checkedState otherwise. setCheck sets the state without
 * calling the listener. The size fields are set only under AT_MOST or EXACTLY width modes.
 */
package com.welbebex.mocha.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welbebex.mocha.R;

/**
 * 容器中重绘图像只需要用到 position, matrix 和 paint
 */
public class SlipButton extends View implements View.OnTouchListener{

    /**
     * The current on/off state. It changes only when a touch ends (release or cancel) or through
     * setCheck.
     */
    private boolean checkedState = false;

    private Bitmap leftBitmap, rightBitmap, ballBitmap;

    /**
     * downX is the press position. thumbX follows the finger during a drag; after a release it
     * holds a point at one end of the track, which onDraw compares with half of bgWidth.
     */
    private float downX,  thumbX;

    /**
     * dragging is true from an accepted press until release or cancel. check is a one-draw flag
     * that setCheck sets and onDraw clears.
     */
    private boolean dragging = false, check;

    private int viewHeight;

    /**
     * Starts as the ball bitmap's width. onMeasure replaces it with the view height, so the ball
     * is treated as a square as tall as the view.
     */
    private int ballWidth;

    private Rect offRect, onRect;

    private OnChangedListener changedListener;

    /**
     * Becomes true on the first call to setOnChangedListener. The listener is only called when
     * this is set.
     */
    private boolean hasChangedListener = false;

    /**
     * Width of the scaled track in pixels. Presses to the right of it are refused, and half of it
     * is the on/off threshold.
     */
    private float bgWidth;

    private int specWidth, specHeight;

    private int viewWidth;

    public SlipButton(Context context) {
        super(context);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init(){
        // The bitmaps are decoded once per view. ballWidth and both rects are derived from their
        // sizes.
        leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slip_left);
        rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slip_right);
        ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slip_ball);

        ballWidth = ballBitmap.getWidth();
        offRect = new Rect(0,0,ballBitmap.getWidth(),ballBitmap.getHeight());
        // Both rects are in unscaled bitmap pixels: offRect at the left edge, onRect flush with
        // the track's right edge. onDraw uses only their left, scaled to the drawn track.
        onRect = new Rect(rightBitmap.getWidth()-ballBitmap.getWidth(), 0,rightBitmap.getWidth(), ballBitmap.getHeight());
        this.setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Example: a 100x40 view with a 200x80 track bitmap gives scales of 0.5 and 0.5, so
        // bgWidth is 100. A 120x40 view gives 0.6 and 0.5; the smaller scale is used, so bgWidth
        // is still 100 and the whole track stays inside the view.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            specWidth = widthMeasureSpec;
            specHeight = heightMeasureSpec;
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(viewWidth, viewHeight);                                //view测量由setMeasuredDimension,ViewGroup测量由measureChildren
            System.out.println("slipbutton----width:" + viewWidth + ",height:" + viewHeight);
            System.out.println("resource----width:" + leftBitmap.getWidth() + ",height:" + leftBitmap.getHeight());
            ballWidth = viewHeight;
            float xScale = ((float) viewWidth) / rightBitmap.getWidth();
            float yScale = ((float) viewHeight) / rightBitmap.getHeight();
            bgWidth = rightBitmap.getWidth() * ((xScale < yScale) ? xScale : yScale);
            System.out.println("----mBgWidth----:" + bgWidth);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            // Under UNSPECIFIED the size fields stay 0, and so does bgWidth.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The same even scale as in onMeasure is recomputed here and applied to the track bitmap.
        float xScale = ((float) viewWidth) / rightBitmap.getWidth();
        float yScale = ((float) viewHeight) / rightBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((xScale < yScale) ? xScale : yScale, (xScale < yScale) ? xScale : yScale);

        Paint paint = new Paint();

        // When thumbX is in the left half, rightBitmap is drawn; when it is in the right half,
        // leftBitmap is drawn.
        if (thumbX < bgWidth / 2) {
            canvas.drawBitmap(rightBitmap, matrix, paint);
        } else {
            canvas.drawBitmap(leftBitmap, matrix, paint);
        }

        float newLeft = 0;
        int correct = 3;                                                                       //偏差
        // The ball's left edge is the finger position minus half the ball width, using integer
        // division on ballWidth. The clamp below keeps it inside the track.
        if (dragging) {
            //当用户按下时，按钮圆的中心应位于用户点击的位置
            if (thumbX >= bgWidth) {
                newLeft = bgWidth - ballWidth / 2;
            } else if (thumbX < 0) {
                newLeft = 0;
            } else {
                newLeft = thumbX - ballWidth / 2;
            }
        } else {
            //当用户抬起后，按钮到最近的点击处
            if (checkedState) {
                // Example: a 200 px track bitmap with an 80 px ball gives onRect.left = 120.
                // Scaled to bgWidth 100 that is 60, and minus the correction of 3 it is 57.
                newLeft = onRect.left * bgWidth / rightBitmap.getWidth() - correct;
                // leftBitmap is drawn over the track chosen above, so the on image shows whenever
                // the state is checked and no drag is in progress.
                canvas.drawBitmap(leftBitmap, matrix, paint);

            } else {
                // offRect.left is 0, so the ball in the off position sits at x = 3.
                newLeft = offRect.left + correct;
            }
        }

        // The flag is used up on the first draw after setCheck(true) and then cleared, so later
        // draws follow checkedState alone.
        if (check) {
            //恢复中心位置
            canvas.drawBitmap(leftBitmap, matrix, paint);
            newLeft = onRect.left * bgWidth / rightBitmap.getWidth() - correct;
            check = !check;
        }
        // Example: with bgWidth 100 and ballWidth 40, any left position above 60 becomes 57.
        if (newLeft < 0) {
            newLeft = 0;
        } else if (newLeft > (bgWidth - ballWidth)) {
            newLeft = bgWidth - ballWidth - correct;
        }

        Matrix matrix2 = new Matrix();
        // The ball is scaled by the track bitmap's height ratio, not by the track's even scale. It
        // is then shifted to newLeft, with its top always at 0.
        matrix2.postScale(yScale, yScale);
        matrix2.postTranslate(newLeft, 0);
        canvas.drawBitmap(ballBitmap, matrix2, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:                                  //0      按下
                // A press to the right of the track or below the view returns false, so that press
                // is not taken here.
                if (event.getX() > bgWidth || event.getY() > viewHeight) {
                    return false;
                }
                dragging = true;
                downX = event.getX();
                thumbX = downX;
                break;
            case MotionEvent.ACTION_UP: {                                     //1
                dragging = false;
                boolean lastChecked = checkedState;
                // The release position decides the state: at or past the middle turns it on and
                // puts the ball centre at the right end.
                if (event.getX() >= (bgWidth / 2)) {
                    thumbX = bgWidth - (ballWidth / 2);
                    checkedState = true;
                } else {
                    thumbX = ballWidth / 2;
                    checkedState = false;
                }
                // 在手指抬起时监听发生改变后才发生响应事件
                if (hasChangedListener && (lastChecked != checkedState)) {
                    changedListener.onChanged(checkedState);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:                                    //2       滑动或者抬起，ballBitmap在别的地方绘制
                thumbX = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL: {                                 //3
                dragging = false;
                boolean lastChecked = checkedState;
                // Cancel decides from the last thumbX, not from the cancel event's position.
                if (thumbX >= (bgWidth / 2)) {
                    thumbX = bgWidth - (ballWidth / 2);
                    checkedState = true;
                } else {
                    thumbX = thumbX - ballWidth / 2;
                    checkedState = false;
                }
                if (hasChangedListener && (lastChecked != checkedState)) {
                    changedListener.onChanged(checkedState);
                }
                break;
            }
            default:
                break;
        }

        // Redraws after every event that gets here, including actions the switch ignores, and
        // consumes them.
        invalidate();
        return true;
    }

    // 为滑动按钮设置监听
    public void setOnChangedListener(OnChangedListener l) {
        hasChangedListener = true;
        changedListener = l;
    }

    // 设置滑动按钮状态方法
    public void setCheck(boolean check) {
        this.check = check;
        checkedState = check;
        // The track image follows thumbX, so it is moved to the end that matches the state.
        thumbX = check ? bgWidth - (ballWidth / 2) : ballWidth / 2;
        invalidate();
    }

    public boolean getCheck() {
        return checkedState;
    }

    public interface OnChangedListener {
        public void onChanged(boolean checked);
    }
}
