/*
 * Reads a date, or a date with time, typed in one of four forms and sends it as a whole number of
 * seconds since the Unix epoch in GMT. getRegexp lists the accepted forms. getValue picks the
 * matching SimpleDateFormat pattern, parses the text and, for a relative field, turns the result
 * into an offset from the current time.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import app.form.FormField;
import com.garlevan.android.tikapp.views.fields.FieldManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeField extends TextField{

	public DateTimeField(Context context, FormField field, FieldManager options){
		super(context, field, options);
	}

	@Override
	public String getRegexp(){
		return "([a-zA-Z]{3}\\/\\d{1,2}\\/\\d{4} \\d{2}:\\d{2}:\\d{2})|" +
			"(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})|([a-zA-Z]{3}\\/\\d{1,2}\\/\\d{4})|" +
			"(\\d{4}-\\d{2}-\\d{2})";
	}


	@Override
	public FieldValue getValue(){
		String dateStr = getText();

		// Text that fits none of the four forms keeps this default pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.ENGLISH);

		if (dateStr.matches("[a-zA-Z]{3}\\/\\d{1,2}\\/\\d{4}")) {
			sdf = new SimpleDateFormat("MMM/dd/yyyy", Locale.ENGLISH);
		}
		else if (dateStr.matches("[a-zA-Z]{3}\\/\\d{1,2}\\/\\d{4} \\d{2}:\\d{2}:\\d{2}")) {
			sdf = new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
		}
		else if (dateStr.matches("\\d{4}-\\d{2}-\\d{2}")) {
			sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		}
		else if (dateStr.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		}

		// Fixed to GMT so that the seconds do not depend on the device's time zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    int nVal = 0;
    try {
			// Converts to seconds. A text that is no date yields an empty value.
			nVal = (int)(sdf.parse(dateStr).getTime()/1000);
		} catch (ParseException e) {
			return new FieldValue(getField().getId());
		}

		if (getField().isRelative()) {
			long nUnix = System.currentTimeMillis() / 1000L;
			// This is integer division: parsed seconds of 1000 give 10, so the value becomes the
			// current Unix time plus 10 minus TimeOffsets.getTimeOffset().
			long abs = nVal / 100;

			nVal = (int)(nUnix + Math.floor(abs) - TimeOffsets.getTimeOffset());
		}

		return new FieldValue(getField().getId(), nVal);
	}
}
