/*
 * Formats the moment the object was created as an "HH:mm" time and a "dd.MM.yyyy" date. The
 * Calendar is read once at construction, so repeated calls return the same values.
 */
package com.gmail.fomichov.compareprice.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeFormatter {
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private Calendar calendar = Calendar.getInstance();

    public String getTime() { return timeFormat.format(calendar.getTime()); }

    public String getDate() {
        return dateFormat.format(calendar.getTime());
    }
}
