/*
 * Stands in for AndroidPicker's TimePicker (cn.qqtheme.framework:WheelPicker 1.5.x), which no
 * registry serves. Own code with only the calls the app makes, handed on to Android's
 * TimePickerDialog (24-hour).
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.TimePickerDialog;

import java.util.Locale;

public class TimePicker {

    private final Activity activity;
    private CharSequence titleText;
    private int selectedHour;
    private int selectedMinute;
    private OnTimePickListener onTimePickListener;

    public TimePicker(Activity activity) {
        this.activity = activity;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    /**
     * The time the picker opens on.
     */
    public void setSelectedItem(int hour, int minute) {
        this.selectedHour = hour;
        this.selectedMinute = minute;
    }

    /**
     * The listener may also be set after show(): it is read when the time is confirmed.
     */
    public void setOnTimePickListener(OnTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    public void show() {
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                if (onTimePickListener != null) {
                    onTimePickListener.onTimePicked(String.format(Locale.CHINA, "%02d", hourOfDay),
                            String.format(Locale.CHINA, "%02d", minute));
                }
            }
        }, selectedHour, selectedMinute, true);
        dialog.setTitle(titleText);
        dialog.show();
    }

    public interface OnTimePickListener {
        /**
         * @param hour   two digits, "00" to "23"
         * @param minute two digits, "00" to "59"
         */
        void onTimePicked(String hour, String minute);
    }
}
