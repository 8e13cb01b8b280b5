/*
 * A numeric entry field for up to six characters that draws its own row of rounded boxes and puts
 * one dot in a box for each character typed. The constructor sets sizes from the display density,
 * limits input to numbers and caps the length with a LengthFilter. onTextChanged keeps inputCount
 * equal to the text length, calls the end listener when the length reaches maxLength, and asks for
 * a redraw. onDraw paints the boxes, then the dots from that count. It never calls super.onDraw,
 * so the EditText itself does not paint the digits or a cursor.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;

public class PassWordView extends EditText {

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint dotPaint;

    /**
     * Width in raw pixels, not scaled by density. onDraw insets each outline by this amount, and
     * onMeasure adds it twice to the wrap-content height.
     */
    private int strokeWidth = 1;
    private int boxSize;
    private int boxGap;
    /**
     * Number of characters now in the field. Only onTextChanged writes it, and drawDots draws this
     * many dots.
     */
    private int inputCount;
    /**
     * Set once to 6 in the constructor. The length filter, the number of boxes drawn and the
     * wrap-content width all read this value.
     */
    private int maxLength;
    private InputEndListener inputEndListener;

    public interface InputEndListener {
        void onInputEnd(String password);
    }

    public void setOnInputEndListener(InputEndListener inputEndListener) {
        this.inputEndListener = inputEndListener;
    }

    public PassWordView(Context context) {
        this(context, null);
    }

    public PassWordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A transparent background keeps the default EditText background from showing behind the
        // drawn boxes.
        setBackgroundColor(Color.TRANSPARENT);
        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.color_ffffff));
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.color_333333));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setColor(Color.BLACK);
        dotPaint.setStrokeWidth((int) (getResources().getDisplayMetrics().density * 24));

        // Both are truncated to whole pixels. At density 2.0, boxes are 70 px wide with 20 px
        // gaps.
        boxSize = (int) (getResources().getDisplayMetrics().density * 35);
        boxGap = (int) (getResources().getDisplayMetrics().density * 10);

        maxLength = 6;
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setCursorVisible(false);
        // The filter cuts text longer than maxLength, so the count never exceeds the number of
        // boxes and the dots stay inside the row.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Box i starts at i * (boxSize + boxGap). At density 1 that is 35 + 10, so box 2 spans x =
        // 90 to 125. The filled box is drawn first, then an outline inset by strokeWidth on top of
        // it.
        for (int i = 0; i < maxLength; i++) {
            canvas.drawRoundRect(i * boxSize + i * boxGap, 0, i * boxSize + boxSize + i * boxGap, boxSize, (int) (getResources().getDisplayMetrics().density * 3), (int) (getResources().getDisplayMetrics().density * 3), fillPaint);
            canvas.drawRoundRect(i * boxSize + strokeWidth + i * boxGap, strokeWidth * 1.0f, i * boxSize + boxSize + i * boxGap - strokeWidth, boxSize - strokeWidth, (int) (getResources().getDisplayMetrics().density * 3), (int) (getResources().getDisplayMetrics().density * 3), strokePaint);
        }
        drawDots(canvas);
    }

    private void drawDots(Canvas canvas) {
        // This is integer division before the float conversion, so a 35 px box puts the dot centre
        // at 17, not 17.5.
        float cy = boxSize / 2;
        float cx = boxSize / 2;
        for (int i = 0; i < inputCount; i++) {
            // Dot i sits at the centre of box i, with a radius of 5 dp.
            canvas.drawCircle(i * boxSize + cx + i * boxGap, cy, (int) (getResources().getDisplayMetrics().density * 5), dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The count is taken from the whole text each time, so deleting a character lowers it as
        // well.
        inputCount = text.toString().length();
        // The listener fires each time the length reaches maxLength, including when the user
        // deletes a digit and types it again.
        if (maxLength == inputCount) {
            if (inputEndListener != null) {
                inputEndListener.onInputEnd(text.toString());
            }
        }
        invalidate();
    }

    public String getWords() {
        return getText().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, and its result is then replaced. Under EXACTLY or
        // UNSPECIFIED the spec sizes are used as they are.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (wMode == MeasureSpec.AT_MOST) {
            // At density 1 this is 6 boxes of 35 px plus 5 gaps of 10 px, which gives 260 px.
            wSize = boxSize * maxLength + (maxLength - 1) * boxGap;
        }
        if (hMode == MeasureSpec.AT_MOST) {
            // Leaves room for the outline on both edges: 35 + 2 = 37 px at density 1.
            hSize = boxSize + strokeWidth * 2;
        }

        setMeasuredDimension(wSize, hSize);
    }
}
