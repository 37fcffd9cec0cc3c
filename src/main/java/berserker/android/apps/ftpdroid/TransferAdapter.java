/*
 * Supplies list rows for the transfers held in LogBuffer, one row per entry. Each row has a
 * download or upload icon, a time, the file name, an optional user@host line and an expandable
 * table of size, elapsed time, type and session. Each message is split with TransferFragment's
 * transferPattern, and the time and duration are formatted through its static helpers. getView
 * records rows by position so expand and collapse callbacks can switch the toggle icon. Count and
 * items are read from LogBuffer on each call.
 */
package berserker.android.apps.ftpdroid;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import berserker.android.corelib.SystemUtils;
import berserker.android.uilib.slideexpandablelistview.ExpandCollapseListener;
import berserker.util.StringUtils;

import java.util.HashMap;
import java.util.regex.Matcher;

class TransferAdapter extends BaseAdapter implements ExpandCollapseListener {
    final TransferFragment fragment;
    private LayoutInflater inflater = null;
    /**
     * Holds the last row view that getView returned for each position. It is looked up when an
     * expand or collapse event arrives.
     */
    private HashMap viewsByPosition = new HashMap();

    public TransferAdapter(TransferFragment fragment) {
        super();

        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    /**
     * Ignores null, which covers events for positions that have no recorded row.
     */
    private void setToggleIcon(View view, boolean toggled) {
        if (view != null) {
            ImageView toggleIcon = (ImageView)view.findViewById(R.id.transfer_list_item_toggle_icon);
            toggleIcon.setImageResource(toggled ? R.drawable.collapse_dark : R.drawable.expand_dark);
        }
    }

    /**
     * Returns null when LogBuffer has no entry at the position. For example, "60 7 anon pc D 2048
     * 3725 a.txt" gives a time of 60 seconds, session 7, user anon and host pc. It is a download
     * of 2048 bytes lasting 3725 seconds, shown as "1:02:05", and the file is a.txt.
     */
    public View buildView(final int position, View convertView, ViewGroup parent) {
        View view = null;

        LogEntry entry = getTransfer(position);

        if (entry == null)
            view = null;
        else {
            boolean existingView = true;

            Long targetDate = null;
            String sessionId = null;
            String userName = null;
            String hostName = null;
            // Stays true when the message does not match, so an unparsed entry shows the download
            // icon and type, with "?" for its other fields.
            boolean download = true;
            Long fileSize = null;
            Long transferElapsed = null;
            String fileName = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.transfer_list_item, null);
                existingView = false;
            }

            view = convertView;

            view.setVisibility(View.VISIBLE);

            // Fields are assigned in order. If a Long.decode throws, for example on an empty
            // numeric group, the fields set before it are kept and the rest stay null.
            try {
                Matcher matcher = fragment.transferPattern.matcher(entry.getMessage());

                if (matcher.find()) {
                    targetDate = Long.decode(matcher.group(1));
                    sessionId = matcher.group(2);
                    userName = matcher.group(3);
                    hostName = matcher.group(4);

                    // Only an exact "D" counts as a download; "U" sets false.
                    download = StringUtils.areEqual(matcher.group(5), "D");

                    fileSize = Long.decode(matcher.group(6));
                    transferElapsed = Long.decode(matcher.group(7));
                    fileName = matcher.group(8);
                }
            }
            catch (Exception exception) {
                Log.d("FTPDroid", exception.getMessage());
            }

            int iconResourceId = download ? R.drawable.download_dark : R.drawable.upload_dark;

            ImageView typeIconView = (ImageView)view.findViewById(R.id.transfer_list_item_type_icon);
            typeIconView.setImageResource(iconResourceId);

            TextView titleView = (TextView)view.findViewById(R.id.transfer_list_item_title);
            // The time group holds seconds, and formatTimestamp converts it to milliseconds before
            // formatting.
            titleView.setText(targetDate != null ? TransferFragment.formatTimestamp(targetDate) : "?");

            TextView descriptionView = (TextView)view.findViewById(R.id.transfer_list_item_description);
            descriptionView.setText(StringUtils.toDisplayText(fileName));

            TextView detailsView = (TextView)view.findViewById(R.id.transfer_list_item_details);

            // Hides the user@host line when the user is missing or "?", or the host is missing.
            if (StringUtils.isEmpty(userName) || StringUtils.areEqual(userName, "?") || StringUtils.isEmpty(hostName))
                detailsView.setVisibility(View.GONE);
            else {
                detailsView.setText(userName + "@" + hostName);
                detailsView.setVisibility(View.VISIBLE);
            }

            TextView fileNameView = (TextView)view.findViewById(R.id.transfer_list_item_detail_file_name_value);
            fileNameView.setText(StringUtils.isEmpty(fileName) ? "?" : fileName);

            TextView fileSizeView = (TextView)view.findViewById(R.id.transfer_list_item_detail_file_size_value);
            fileSizeView.setText(fileSize != null ? SystemUtils.formatSize(fileSize) : "?");

            TextView elapsedView = (TextView)view.findViewById(R.id.transfer_list_item_detail_elapsed_value);
            elapsedView.setText(transferElapsed != null ? TransferFragment.formatDuration(transferElapsed) : "?");

            TextView typeView = (TextView)view.findViewById(R.id.transfer_list_item_detail_transfer_type_value);
            typeView.setText(download ? R.string.transfer_list_item_detail_transfer_type_download :
                    R.string.transfer_list_item_detail_transfer_type_upload);

            TextView sessionView = (TextView)view.findViewById(R.id.transfer_list_item_detail_session_value);
            sessionView.setText(StringUtils.isEmpty(sessionId) ? "?" : sessionId);

            // A recycled row keeps its old measurements, so the details table is asked to lay out
            // again for the new values.
            if (existingView)
                view.findViewById(R.id.transfer_list_item_table).requestLayout();

            // Resets the icon to the expand form, since a recycled view may still show the
            // collapse icon.
            setToggleIcon(view, false);
        }

        return view;
    }

    public LogEntry getTransfer(int position) {
        return LogBuffer.getInstance().getEntry(position);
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
        return LogBuffer.getInstance().size();
    }

    @Override
    public Object getItem(int position) {
        return getTransfer(position);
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
