/*
 * Shows the transfer list. The fragment inflates its layout, wraps TransferAdapter in a
 * SlideExpandableAdapter and a DecoratedListAdapter, attaches them to the list view and registers
 * itself with MainActivity. It owns the pattern that splits each transfer message into eight
 * fields, and static helpers that format the time and duration for the adapter. refresh and
 * collapseItems do nothing until onViewCreated has built the adapters.
 */
package berserker.android.apps.ftpdroid;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import berserker.android.uilib.list.adapter.DecoratedListAdapter;
import berserker.android.uilib.slideexpandablelistview.SlideExpandableAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class TransferFragment extends SherlockFragment {
    // "time session user host D|U size elapsed file"
    Pattern transferPattern =
            Pattern.compile("([0-9]*) (.*) (.*) (.*) (D|U) ([0-9]*) ([0-9]*) (.*)");

    private TransferAdapter transferAdapter = null;
    private DecoratedListAdapter listAdapter = null;
    private SlideExpandableAdapter expandableAdapter = null;

    public TransferFragment() {
        Log.d("FTPDroid", "MainActivityTransfers()");
    }

    /**
     * Takes seconds and multiplies by 1000 because Date expects milliseconds. The result uses the
     * default locale's date-time style.
     */
    static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp * 1000);
        DateFormat format = SimpleDateFormat.getDateTimeInstance();

        return format.format(date);
    }

    /**
     * Splits seconds into hours, minutes and seconds, padding minutes and seconds to two digits,
     * so 3725 gives "1:02:05". Hours are not capped, so 90000 gives "25:00:00".
     */
    static String formatDuration(long duration) {
        return String.format("%d:%02d:%02d", duration / 3600, (duration % 3600) / 60, (duration % 60));
    }

    public void refresh() {
        if (transferAdapter != null) {
            transferAdapter.notifyDataSetChanged();
        }
    }

    public void collapseItems() {
        if (listAdapter != null)
            listAdapter.reset();

        if (expandableAdapter != null)
            expandableAdapter.collapseAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        Log.d("FTPDroid", "MainActivityTransfers.createView");

        return inflater.inflate(R.layout.main_transfers_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = (ListView)view.findViewById(R.id.main_transfers_fragment_transfers);

        // The TransferAdapter survives a rebuilt view and is created only once, while both
        // wrappers are rebuilt around it each time.
        if (transferAdapter == null)
            transferAdapter = new TransferAdapter(this);

        expandableAdapter = new SlideExpandableAdapter(transferAdapter,
                R.id.transfer_list_item_toggle, R.id.transfer_list_item_expandable);

        // The TransferAdapter receives expand and collapse events so it can flip the toggle icon
        // of the matching row.
        expandableAdapter.setExpandCollapseListener(transferAdapter);

        listAdapter = new DecoratedListAdapter(expandableAdapter);
        listAdapter.setListView(listView);

        listView.setAdapter(listAdapter);

        ((MainActivity)getActivity()).setTransferFragment(this);
    }
}
