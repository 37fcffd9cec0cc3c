/*
 * Shows the log list. The fragment inflates its layout, chains LogAdapter inside a
 * SlideExpandableAdapter and a DecoratedListAdapter, attaches the result to the list view and
 * registers itself with MainActivity. It also owns the line pattern and level parser that
 * LogAdapter uses to read each message. refresh and collapseItems do nothing until onViewCreated
 * has built the adapters.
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
import berserker.util.StringUtils;

import java.util.regex.Pattern;

public class LogFragment extends SherlockFragment {
    // "[level] (user@host) message"
    Pattern linePattern = Pattern.compile("\\[(.*)\\] \\((.*)@(.*)\\) (.*)");
    
    private LogAdapter logAdapter = null;
    private DecoratedListAdapter listAdapter = null;
    private SlideExpandableAdapter expandableAdapter = null;

    public LogFragment() {
        Log.d("FTPDroid", "MainActivityLog()");
    }

    public void refresh() {
        if (logAdapter != null) {
            logAdapter.notifyDataSetChanged();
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
        Log.d("FTPDroid", "MainActivityLog.createView");

        return inflater.inflate(R.layout.main_log_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = (ListView)view.findViewById(R.id.main_log_fragment_logs);

        // The LogAdapter survives a rebuilt view and is created only once, while both wrappers are
        // rebuilt around it each time.
        if (logAdapter == null)
            logAdapter = new LogAdapter(this);

        expandableAdapter = new SlideExpandableAdapter(logAdapter,
                R.id.log_list_item_toggle, R.id.log_list_item_expandable);

        // The LogAdapter receives expand and collapse events so it can flip the toggle icon of the
        // matching row.
        expandableAdapter.setExpandCollapseListener(logAdapter);

        listAdapter = new DecoratedListAdapter(expandableAdapter);
        listAdapter.setListView(listView);

        listView.setAdapter(listAdapter);

        ((MainActivity)getActivity()).setLogFragment(this);
    }

    /**
     * Matching ignores case, so "warning" and "WARNING" both give warning. A null, empty or
     * unknown tag, such as "TRACE", gives info.
     */
    static LogLevel parseLevel(String level) {
        LogLevel parsedLevel = LogLevel.info;

        if (!StringUtils.isEmpty(level)) {
            if (level.equalsIgnoreCase("DEBUG"))
                parsedLevel = LogLevel.debug;
            else
            if (level.equalsIgnoreCase("NOTICE"))
                parsedLevel = LogLevel.notice;
            else
            if (level.equalsIgnoreCase("INFO"))
                parsedLevel = LogLevel.info;
            else
            if (level.equalsIgnoreCase("WARNING"))
                parsedLevel = LogLevel.warning;
            else
            if (level.equalsIgnoreCase("ERROR"))
                parsedLevel = LogLevel.error;
        }

        return parsedLevel;
    }
}
