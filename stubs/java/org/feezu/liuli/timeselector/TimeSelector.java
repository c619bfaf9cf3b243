/* Stand-in for TimeSelector (org.feezu.liuli.timeselector, not served in a version that fits this
 * support-library code): picks a date and then a time between a start and an end, with the
 * platform's date and time picker dialogs, and hands the result to the ResultHandler as
 * "yyyy-MM-dd HH:mm". */
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSelector {

    public enum MODE {
        /** Date, then hour and minute. */
        YMDHM
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private MODE mode = MODE.YMDHM;
    private boolean isLoop;

    /** startDate and endDate are "yyyy-MM-dd HH:mm", anything after that is ignored. */
    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        try {
            start.setTime(format.parse(startDate));
            end.setTime(format.parse(endDate));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not " + FORMAT + ": " + startDate + " / " + endDate, e);
        }
    }

    /** The library's wheels loop round at their ends; the platform pickers have no such choice. */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /** Opens the date picker on now (kept within the range); the time picker follows. */
    public void show() {
        final Calendar selected = Calendar.getInstance();
        clamp(selected);
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                selected.set(year, month, dayOfMonth);
                if (mode == MODE.YMDHM) {
                    showTimePicker(selected);
                } else {
                    deliver(selected);
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        dateDialog.getDatePicker().setMinDate(start.getTimeInMillis());
        dateDialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        dateDialog.show();
    }

    private void showTimePicker(final Calendar selected) {
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selected.set(Calendar.MINUTE, minute);
                deliver(selected);
            }
        }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true).show();
    }

    private void deliver(Calendar selected) {
        clamp(selected);
        handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()));
    }

    private void clamp(Calendar calendar) {
        if (calendar.before(start)) {
            calendar.setTimeInMillis(start.getTimeInMillis());
        } else if (calendar.after(end)) {
            calendar.setTimeInMillis(end.getTimeInMillis());
        }
    }

    public interface ResultHandler {

        void handle(String time);
    }
}
