/*
 * Looks up the status screen's Wi-Fi row, address and service status views once from the given
 * layout and keeps them in public fields, so callers can update them without repeated findViewById
 * calls.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;
import android.widget.TextView;

public class StatusViewHolder {
    final MainActivityStatus status;

    public View wifiRow;

    public TextView wifiValue;
    public TextView addressValue;
    public TextView statusLabel;
    public TextView statusHint;

    public StatusViewHolder(MainActivityStatus status, View view) {
        this.status = status;

        wifiRow = view.findViewById(R.id.row_wifi_connection);

        wifiValue = (TextView)view.findViewById(R.id.wifi_connection_value);
        addressValue = (TextView)view.findViewById(R.id.address_value);

        statusLabel = (TextView)view.findViewById(R.id.service_status_label);
        statusHint = (TextView)view.findViewById(R.id.service_status_hint);
    }
}
