/*
 * Binds the activity's menuItems array to the drawer list, one row per NavItem with its icon and
 * name. Reports an empty list while hidden is set.
 */
package berserker.android.apps.ftpdroid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Адаптер списка быстрого меню приложения.
 */
class NavAdapter 
	extends BaseAdapter {
	
	final MainActivity activity;
	
	/**
	 * While true, getCount returns 0 and the list shows no rows, but menuItems itself is
	 * untouched. getItem does not check this flag.
	 */
	public boolean hidden = false;
	
	/**
	 * Inflater для разметки.
	 */
	private LayoutInflater inflater = null;
	
	/**
	 * Создаёт адаптер меню.
	 */
	public NavAdapter(MainActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return hidden 
				? 0 
				: activity.menuItems.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.menuItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		NavItem item = (NavItem)getItem(position);
		// A null entry in menuItems produces a null view.
		if (item == null) return view;
		
		// Reuses the recycled row when the list offers one. Otherwise inflates a new row with no
		// parent.
		if (convertView == null) {
			view = inflater.inflate(
						R.layout.main_list_item, 
						null);
		} else {
			view = convertView;
		}
		// A recycled row keeps its earlier visibility, so it is forced visible every time.
		view.setVisibility(View.VISIBLE);
		((ImageView)view
			.findViewById(R.id.main_list_item_icon))
			.setImageResource(item.iconRes);
		((TextView)view
			.findViewById(R.id.main_list_item_name))
			.setText(item.nameRes);
		return view;
	}
}
