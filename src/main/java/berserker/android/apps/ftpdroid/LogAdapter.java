/*
 * Supplies list rows for the shared Logger's entries, turning each message into a row with a time,
 * severity icon, summary, optional user@host line and expandable full text. Messages are split
 * with LogFragment's linePattern, and the level is mapped through parseLevel to pick the icon.
 * getView records each built row by position so the expand and collapse callbacks can switch that
 * row's toggle icon. Count and items are read from Logger on every call, so notifyDataSetChanged
 * is enough to pick up new entries.
 */
package berserker.android.apps.ftpdroid;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import berserker.android.corelib.LogEntry;
import berserker.android.corelib.Logger;
import berserker.android.uilib.slideexpandablelistview.ExpandCollapseListener;
import berserker.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;

class LogAdapter extends BaseAdapter implements ExpandCollapseListener {
    final LogFragment fragment;
    private LayoutInflater inflater = null;
    /**
     * Maps a list position to the last row view that getView returned for it. It is used only to
     * find the row whose toggle icon must change.
     */
    private HashMap viewsByPosition = new HashMap();

    public LogAdapter(LogFragment fragment) {
        super();

        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    /**
     * Does nothing for a null view, which happens when an event arrives for a position with no
     * recorded row.
     */
    private void setToggleIcon(View view, boolean toggled) {
        if (view != null) {
            ImageView toggleIcon = (ImageView)view.findViewById(R.id.log_list_item_toggle_icon);
            toggleIcon.setImageResource(toggled ? R.drawable.collapse_dark : R.drawable.expand_dark);
        }
    }

    /**
     * Returns null when Logger has no entry at the position. For example, "[WARNING] (anon@pc)
     * upload refused" gives level WARNING, user anon, host pc and text "upload refused", so the
     * row shows the warning icon and "anon@pc". A message that does not match leaves level null,
     * so parseLevel yields info and the whole message becomes the text.
     */
    public View buildView(final int position, View convertView, ViewGroup parent) {
        View view = null;

        LogEntry entry = getLogEntry(position);

        if (entry != null) {
            boolean existingView = true;

            String level = null;
            String userName = null;
            String hostName = null;
            String text = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.log_list_item, null);
                existingView = false;
            }

            view = convertView;

            view.setVisibility(View.VISIBLE);

            try {
                Matcher matcher = fragment.linePattern.matcher(entry.getMessage());

                if (matcher.find()) {
                    level = matcher.group(1);
                    userName = matcher.group(2);
                    hostName = matcher.group(3);

                    text = matcher.group(4);
                }
                else
                    text = entry.getMessage();
            }
            catch (Exception exception) {
                // A parsing failure is only logged. The row is still filled from whatever fields
                // were set, and missing text shows as "?".
                Log.d("FTPDroid", exception.getMessage());
            }

            // The entry timestamp goes to Date unchanged, so it is read as milliseconds and shown
            // in the default locale's date-time style.
            Date date = new Date(entry.getTimestamp());
            DateFormat format = SimpleDateFormat.getDateTimeInstance();

            String title = format.format(date);

            int iconResourceId = R.drawable.info_dark;

            LogLevel logLevel = fragment.parseLevel(level);

            switch (logLevel) {
                case warning:
                    iconResourceId = R.drawable.warning_dark;
                    break;

                case error:
                    iconResourceId = R.drawable.error_dark;
                    break;

                default:break;
            }

            ImageView typeIconView = (ImageView)view.findViewById(R.id.log_list_item_type_icon);
            typeIconView.setImageResource(iconResourceId);

            TextView titleView = (TextView)view.findViewById(R.id.log_list_item_title);
            titleView.setText(title);

            TextView descriptionView = (TextView)view.findViewById(R.id.log_list_item_description);
            descriptionView.setText(StringUtils.isEmpty(text) ? "?" : text);

            TextView detailsView = (TextView)view.findViewById(R.id.log_list_item_details);

            // The user@host line is hidden when the user is missing or "?", or the host is
            // missing.
            if (StringUtils.isEmpty(userName) || StringUtils.areEqual(userName, "?") || StringUtils.isEmpty(hostName))
                detailsView.setVisibility(View.GONE);
            else {
                detailsView.setText(userName + "@" + hostName);
                detailsView.setVisibility(View.VISIBLE);
            }

            TextView contentView = (TextView)view.findViewById(R.id.log_list_item_content);
            contentView.setText(StringUtils.isEmpty(text) ? "?" : text);

            // A recycled row keeps its old measurements, so the content view is asked to lay out
            // again for the new text.
            if (existingView)
                contentView.requestLayout();

            // Every row starts with the expand icon, since a recycled view may still carry the
            // collapse icon from another position.
            setToggleIcon(view, false);
        }

        return view;
    }

    public LogEntry getLogEntry(int position) {
        return Logger.getInstance().getEntry(position);
    }

    @Override
    public void onExpandStart(int position) {
    }

    @Override
    public void onCollapseStart(int position) {
    }

    @Override
    public void onExpanded(int position) {
        setToggleIcon((View)viewsByPosition.get(position), true);
    }

    @Override
    public void onCollapsed(int position) {
        setToggleIcon((View)viewsByPosition.get(position), false);
    }

    @Override
    public int getCount() {
        return Logger.getInstance().getEntryCount();
    }

    @Override
    public Object getItem(int position) {
        return getLogEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = buildView(position, convertView, parent);

        viewsByPosition.put(position, view);

        return view;
    }
}
