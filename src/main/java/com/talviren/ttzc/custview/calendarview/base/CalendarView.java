/*
 * Draws and hit-tests a calendar grid on a plain View, with all state in showYear, showMonth,
 * yearMode and selected. A GestureDetector turns touches into onTap and page, which change that
 * state, call invalidate and then notify the listeners; scrollToYear and scrollToCurrent do the
 * same from outside. onDraw and onTap share headerHeight, firstWeekday and daysInMonth for the
 * same cell arithmetic, so a layout change in one must be mirrored in the other. createDay builds
 * every selected day, copying its scheme from the map.
 */
package com.talviren.ttzc.custview.calendarview.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Month view: a weekday row and the days of one month in 7 columns (Sunday first). A day found in
 * the scheme map gets the scheme text below its number. Tapping a day selects it; a horizontal
 * fling shows the next or previous month. Year view (scrollToYear): the 12 months of one year;
 * tapping a month opens it, a horizontal fling changes the year.
 */
public class CalendarView extends View {

    public interface OnCalendarClickDayListener {
        void onClickDay(CalendarDay calendarDay);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /**
     * onCalendarSelect gets isClick true after a tap and false from scrollToCurrent.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(CalendarDay calendarDay);

        void onCalendarSelect(CalendarDay calendarDay, boolean isClick);
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, Sunday at 0; used for the header row and
     * createDay's label.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int TEXT_COLOR = 0xff333333;
    private static final int TODAY_COLOR = 0xff13acf0;

    /**
     * Today as read in the constructor, month 1-12 (Calendar.MONTH plus one).
     */
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int showYear;
    private int showMonth;
    private boolean yearMode;
    /**
     * Never null: set to today in the constructor and later replaced only by createDay results.
     */
    private CalendarDay selected;
    private Map<String, CalendarDay> schemes = new HashMap<>();

    private OnCalendarClickDayListener clickDayListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;
    private OnCalendarSelectListener selectListener;

    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint schemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        curYear = now.get(Calendar.YEAR);
        curMonth = now.get(Calendar.MONTH) + 1;
        curDay = now.get(Calendar.DAY_OF_MONTH);
        showYear = curYear;
        showMonth = curMonth;
        // schemes is still the empty field map at this point, so the first selection carries no
        // scheme text.
        selected = createDay(curYear, curMonth, curDay);
        density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * scaled);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setTextSize(10 * scaled);
        selectPaint.setColor(0xffe3f3fb);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown makes GestureDetector go on to report the tap or
                // fling of this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings are ignored; a left swipe (negative velocityX) pages
                // forward and a right swipe back.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                page(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setOnClickDayListener(OnCalendarClickDayListener listener) {
        clickDayListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Keys are CalendarDay.toString() of the marked days.
     */
    public void setSchemeDate(Map<String, CalendarDay> schemeDate) {
        // The map is kept as given and only a redraw follows, so the current selection keeps the
        // scheme it was built with.
        schemes = schemeDate;
        invalidate();
    }

    public void scrollToYear(int year) {
        // showMonth and selected stay, so the selected month is circled if it lies in this year.
        yearMode = true;
        showYear = year;
        invalidate();
        if (yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
    }

    public void scrollToCurrent() {
        yearMode = false;
        showYear = curYear;
        showMonth = curMonth;
        selected = createDay(curYear, curMonth, curDay);
        invalidate();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(curYear, curMonth);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Wanted height is the 32dp header plus six 52dp rows, 344dp, or 688 px at density 2.0;
        // resolveSize lets an exact parent size win.
        int height = resolveSize((int) (headerHeight() + 6 * 52 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half of ascent plus descent is negative, so subtracting it lowers the baseline until the
        // text is centred on the given y.
        float fontMiddle = (textPaint.descent() + textPaint.ascent()) / 2;
        if (yearMode) {
            float cellW = getWidth() / 3f;
            float cellH = getHeight() / 4f;
            for (int m = 1; m <= 12; m++) {
                float cx = ((m - 1) % 3 + 0.5f) * cellW;
                // Month m sits in column (m-1)%3, row (m-1)/3 of a 3x4 grid: month 5 is column 1,
                // row 1.
                float cy = ((m - 1) / 3 + 0.5f) * cellH;
                if (showYear == selected.getYear() && m == selected.getMonth()) {
                    canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, selectPaint);
                }
                textPaint.setColor(showYear == curYear && m == curMonth ? TODAY_COLOR : TEXT_COLOR);
                canvas.drawText(m + "月", cx, cy - fontMiddle, textPaint);
            }
            return;
        }
        float cellW = getWidth() / 7f;
        float header = headerHeight();
        // Six rows cover any month: 31 days starting on Saturday (offset 6) end in row (6+30)/7 =
        // 5.
        float cellH = (getHeight() - header) / 6f;
        textPaint.setColor(0xff999999);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], (i + 0.5f) * cellW, header / 2 - fontMiddle, textPaint);
        }
        int offset = firstWeekday(showYear, showMonth);
        int days = daysInMonth(showYear, showMonth);
        // Schemes are keyed by the day's yyyyMMdd text; one CalendarDay makes the key of each cell.
        CalendarDay key = new CalendarDay();
        key.setYear(showYear);
        key.setMonth(showMonth);
        for (int d = 1; d <= days; d++) {
            float cx = ((offset + d - 1) % 7 + 0.5f) * cellW;
            // Cell index offset+d-1 gives column and row: with offset 3, day 1 is column 3 of row
            // 0 and day 5 is column 0 of row 1.
            float top = header + (offset + d - 1) / 7 * cellH;
            if (showYear == selected.getYear() && showMonth == selected.getMonth() && d == selected.getDay()) {
                canvas.drawCircle(cx, top + cellH / 2, Math.min(cellW, cellH) * 0.45f, selectPaint);
            }
            boolean today = showYear == curYear && showMonth == curMonth && d == curDay;
            textPaint.setColor(today ? TODAY_COLOR : TEXT_COLOR);
            // The day number at 42% of the cell height and the scheme text at 82% keep both inside
            // one cell.
            canvas.drawText(String.valueOf(d), cx, top + cellH * 0.42f - fontMiddle, textPaint);
            key.setDay(d);
            CalendarDay scheme = schemes.get(key.toString());
            if (scheme != null && scheme.getScheme() != null) {
                schemePaint.setColor(scheme.getSchemeColor());
                canvas.drawText(scheme.getScheme(), cx, top + cellH * 0.82f, schemePaint);
            }
        }
    }

    private void onTap(float x, float y) {
        if (yearMode) {
            // Math.min keeps a tap on the far right or bottom edge in the last column or row.
            int col = Math.min(2, (int) (x / (getWidth() / 3f)));
            int row = Math.min(3, (int) (y / (getHeight() / 4f)));
            yearMode = false;
            // Row 2, column 1 opens month 8; showYear is kept and no day is selected.
            showMonth = row * 3 + col + 1;
            invalidate();
            if (monthChangeListener != null) {
                monthChangeListener.onMonthChange(showYear, showMonth);
            }
            return;
        }
        float header = headerHeight();
        if (y < header) {
            return;
        }
        int col = Math.min(6, (int) (x / (getWidth() / 7f)));
        int row = (int) ((y - header) / ((getHeight() - header) / 6f));
        // Inverse of onDraw's placement: with offset 3, row 1 column 0 gives 7+0-3+1 = 5. Blank
        // cells before day 1 or after the last day fall outside 1..days and are ignored, which
        // also covers a row index past the grid's bottom.
        int d = row * 7 + col - firstWeekday(showYear, showMonth) + 1;
        if (d < 1 || d > daysInMonth(showYear, showMonth)) {
            return;
        }
        selected = createDay(showYear, showMonth, d);
        invalidate();
        // The select listener hears of the tap before the click-day listener.
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, true);
        }
        if (clickDayListener != null) {
            clickDayListener.onClickDay(selected);
        }
    }

    /**
     * Moves one month (one year in year view) forward for 1 and back for -1.
     */
    private void page(int step) {
        if (yearMode) {
            showYear += step;
            invalidate();
            if (yearChangeListener != null) {
                yearChangeListener.onYearChange(showYear);
            }
            return;
        }
        showMonth += step;
        // Wrapping keeps showMonth in 1..12: one step forward from month 12 of year Y shows month
        // 1 of Y+1.
        if (showMonth > 12) {
            showMonth = 1;
            showYear++;
        } else if (showMonth < 1) {
            showMonth = 12;
            showYear--;
        }
        invalidate();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(showYear, showMonth);
        }
    }

    /**
     * The day with its scheme copied from the scheme map, and as lunar "今日" for today or the
     * weekday ("星期三") otherwise.
     */
    private CalendarDay createDay(int year, int month, int day) {
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setYear(year);
        calendarDay.setMonth(month);
        calendarDay.setDay(day);
        // Scheme text and color are copied in, so later map changes do not reach this day.
        CalendarDay scheme = schemes.get(calendarDay.toString());
        if (scheme != null) {
            calendarDay.setScheme(scheme.getScheme());
            calendarDay.setSchemeColor(scheme.getSchemeColor());
        }
        boolean today = year == curYear && month == curMonth && day == curDay;
        // The weekday index is (firstWeekday + day - 1) % 7: day 10 of a month starting in column
        // 3 gives (3+9)%7 = 5.
        calendarDay.setLunar(today ? "今日" : "星期" + WEEK[(firstWeekday(year, month) + day - 1) % 7]);
        return calendarDay;
    }

    private float headerHeight() {
        return 32 * density;
    }

    /**
     * Column of the month's first day, 0 for Sunday.
     */
    private static int firstWeekday(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields so only the set date counts; Calendar months are
        // 0-based, hence month - 1.
        c.clear();
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so minus one is the column 0-6.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // For February this is 28 or 29 depending on the year.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
