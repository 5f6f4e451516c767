package com.garlevan.android.tikapp.views.fields;

import com.garlevan.android.tikapp.R;

import app.resources.DrawableIds;

/**
 * Icons of the group and toggle buttons. A group shows the collapse icon while open and the expand
 * icon while closed, the same pictures FieldView's expand button shows.
 */
public final class Icons {
    public static int collapseIcon = DrawableIds.expandedIcon;
    public static int expandIcon = DrawableIds.collapsedIcon;
    public static int toggleOnIcon = R.drawable.toggle_on;
    public static int toggleOffIcon = R.drawable.toggle_off;
}
