/*
 * Inflates the main content layout inside a fragment that survives configuration changes. Once its
 * view exists, it asks MainActivity to set up the content through initContent.
 */
package berserker.android.apps.ftpdroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Фрагмент, скрывающий от родителя контент
 * главного окна приложения, дабы не перезагружать
 * его при перемене ориентации.
 * 
 * В данном случае компонентами активности управляет фрагмент,
 * а не наоборот.
 */
public class MainContentFragment 
	extends SherlockFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps this fragment object across configuration changes such as rotation. Its view is
		// still recreated, so onViewCreated and initContent run again each time.
		setRetainInstance(true);
	}
	
	@Override
    public View onCreateView(
    		final LayoutInflater inflater,
    		final ViewGroup container,
    		final Bundle savedInstanceState) {
		return 
			inflater.inflate(
				R.layout.main_content,
				container,
				false);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		MainActivity activity = (MainActivity)getActivity();
		// Assumes the host is always MainActivity. Any other host makes this cast throw
		// ClassCastException.
		activity.initContent();
	}
}
