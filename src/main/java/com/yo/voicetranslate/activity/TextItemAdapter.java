/*
 * Shows LanguageItem names in a spinner. The closed view inflates the given layout and fills its
 * text1 view, while drop-down rows use the platform spinner drop-down layout with larger text.
 * Drop-down rows keep their TextView in the view tag, so recycled rows skip the lookup.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yo.voicetranslate.R;

import java.util.List;

public class TextItemAdapter extends ArrayAdapter {
    private int itemResource;
    private LayoutInflater inflater;

    public TextItemAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        itemResource = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LanguageItem item = (LanguageItem) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(
                    android.R.layout.simple_spinner_dropdown_item, parent, false);
            TextView textView = convertView.findViewById(android.R.id.text1);
            if (item != null) {
                textView.setText(((LanguageItem) getItem(position)).getName());
                // The one-argument setTextSize uses scaled sp units.
                textView.setTextSize(20);
            }
            // The recycled branch below reads this tag back as the TextView.
            convertView.setTag(textView);
        } else {
            ((TextView) convertView.getTag()).setText(item.getName());
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResource, parent, false);
        }

        if (convertView != null) {
            // The item layout must contain a TextView with id R.id.text1, and every item is cast
            // to LanguageItem.
            TextView textView = convertView.findViewById(R.id.text1);
            textView.setText(((LanguageItem) getItem(position)).getName());
        }

        return convertView;
    }
}
