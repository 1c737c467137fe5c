/*
 * Adapts EnvironmentType options for a spinner using the platform's simple spinner layouts. Both
 * the closed view and each dropdown row are built by ArrayAdapter first. label then rewrites the
 * text and enabled flag from the option at that position.
 */
package com.syrafen.privaria.ui.screen.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import environment.EnvironmentType;

/**
 * The debug screen's environment spinner: one row per option, showing its name; production's row
 * looks disabled.
 */
public class EnvironmentTypeAdapter extends ArrayAdapter<EnvironmentType.Option> {

    public EnvironmentTypeAdapter(Context context, List<EnvironmentType.Option> options) {
        super(context, android.R.layout.simple_spinner_item, options);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Replaces the text ArrayAdapter derived from the option with the option's string resource.
     * The cast holds because both platform layouts have a TextView as their root. Setting enabled
     * to false only changes how the row looks.
     */
    private View label(int position, View view) {
        EnvironmentType.Option option = getItem(position);
        TextView text = (TextView) view;
        text.setText(option.nameResId);
        text.setEnabled(option.enabled);
        return text;
    }
}
