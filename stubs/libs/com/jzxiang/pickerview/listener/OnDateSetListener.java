// Stand-in for com.jzxiang.pickerview.listener.OnDateSetListener (TimePickerDialog library): the user
// confirmed a date; millseconds is its start (00:00 local time).
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
