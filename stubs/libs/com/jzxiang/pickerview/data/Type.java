// Stand-in for com.jzxiang.pickerview.data.Type (TimePickerDialog library): which wheels the picker shows.
// The app only asks for year, month and day.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
