/*
 * Binds notification rows from a database cursor into a list layout, and marks the checked rows.
 * ResourceCursorAdapter inflates the layout and moves the cursor to each row before bindView runs.
 * bindView reads the row into a NotificationItem and fills the text, the relative date, the image
 * and the unread styling. getView sets the row background from the ListView's checked state, then
 * hands off to the base class. Because the adapter is registered as a content observer, the list
 * refreshes when the cursor's content changes.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.drabeza.android.maisapps.data.model.NotificationItem;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class NotificationsCursorAdapter extends ResourceCursorAdapter {

    private Context mContext;

    public NotificationsCursorAdapter(final Context context, final Cursor cursor) {
        super(context, R.layout.notification_list_item_view, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        this.mContext = context;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // The cursor is already at this row, so NotificationItem reads the current record.
        final NotificationItem notificationItem = new NotificationItem(cursor);
        final TextView descriptionTextView = (TextView) view.findViewById(R.id.description);
        descriptionTextView.setText(notificationItem.description);

        final TextView textViewDate = (TextView) view.findViewById(R.id.textView_date);
        if (notificationItem.date != null) {
            // Shows the notification time relative to now, at one-second granularity, such as "5
            // minutes ago". With no date, the view is removed from the layout.
            textViewDate.setText(DateUtils.getRelativeTimeSpanString(notificationItem.date.getTime(),
                    new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
            textViewDate.setVisibility(View.VISIBLE);
        } else {
            textViewDate.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The placeholder is set at once, so a recycled row never shows the previous image while
        // Picasso loads the new one.
        imageView.setImageResource(R.drawable.ic_app_placeholder);
        Picasso.with(mContext).load(notificationItem.imgUrl).placeholder(R.drawable.ic_app_placeholder)
                .into(imageView);

        final View indicator = view.findViewById(R.id.view_new_notification_indicator);
        // A new notification gets bold text and a visible marker. Otherwise the marker is
        // INVISIBLE, so it still takes up its space and the text stays aligned.
        if (notificationItem.isNew) {
            descriptionTextView.setTypeface(Typeface.DEFAULT_BOLD);
            indicator.setVisibility(View.VISIBLE);

        } else {
             descriptionTextView.setTypeface(Typeface.DEFAULT);
             indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled view is colored here; a row that super.getView creates fresh keeps its
        // layout background. The parent must be a ListView for the checked-state lookup.
        if (convertView != null) {
            ListView listView = (ListView) parent;
            if (listView.isItemChecked(position)) {
                convertView.setBackgroundColor(Color.argb(255, 49, 182, 231));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return super.getView(position, convertView, parent);
    }
}
