/*
 * Manages the FTP server's user accounts. onCreate builds a PureFtpdController, loads a UserStore
 * from it and shows the users through UsersAdapter. The floating add button, the options menu and
 * an action mode drive adding, editing, deleting and clearing. Before opening the user editor or a
 * delete or clear confirmation, the code calls dismissDialog and then waitForLoader, so the
 * previous dialog is closed and any UserTaskThread held in loaderThread has finished. Selection
 * marks live in the adapter, and a non-null actionMode means multi-select is active. Saving,
 * cancelling and confirming are handed to listener classes that receive this activity.
 */
package berserker.android.apps.ftpdroid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import berserker.android.corelib.CoreUtils;
import berserker.android.corelib.VisibilityAnimator;
import berserker.android.uilib.FloatingActionButton;
import berserker.util.StringUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;

public class UsersActivity extends SherlockActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener 
{
	/**
	 * Held while updateClearMenu reads userList.count() and while refreshAll notifies the adapter.
	 */
	Object lock=new Object();
	
	UserStore userList=null;
	PureFtpdController server=null;
	
	private FtpPreferences settings=null;
	
	/**
	 * The single dialog tracked by this activity, either the user editor or the wait dialog. It is
	 * null once dismissDialog has closed it.
	 */
	Dialog dialog=null;
	Handler handler=new Handler();
	/**
	 * Worker thread that waitForLoader joins and then clears. It is null when there is nothing to
	 * wait for.
	 */
	UserTaskThread loaderThread=null;
	
	private UsersAdapter adapter=null;
	
	private MenuItem clearMenuItem=null;
	
	/**
	 * Non-null only while the multi-select action mode runs. Taps and long presses then toggle
	 * selection instead of opening the editor.
	 */
	ActionMode actionMode=null;
	/**
	 * Edit action of the action mode. refreshList enables it only for exactly one selected user,
	 * and onSelectionEnded nulls it.
	 */
	MenuItem editMenuItem=null;
	
	FloatingActionButton addButton=null;
	
	
	/**
	 * Returns true when the id matched one of the cases and false otherwise, so the caller can
	 * defer to the superclass. Home goes back to MainActivity with CLEAR_TOP, which removes the
	 * activities above it in the task.
	 */
	boolean handleMenuItem(MenuItem item)
	{
	boolean ret=true;
	
		switch(item.getItemId())
		{
			case android.R.id.home:
				Intent intent=new Intent(this,MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
				
			case R.id.users_activity_menu_add:
				showUserDialog(null);
				break;
				
			case R.id.users_activity_menu_edit:
				editSelectedUser();
				break;
				
			case R.id.users_activity_menu_delete:
				deleteSelectedUsers();
				break;
				
			case R.id.users_activity_menu_clear:
				confirmClear();
				break;
				
			default:
				ret=false;
				break;
		}
		
		return(ret);
	}
	
	
	/**
	 * Closes the tracked dialog and waits for the loader before asking. The OK or Cancel answer is
	 * handled by ClearUsersConfirmListener.
	 */
	private void confirmClear()
	{
	String confirmTitle=getString(R.string.ftp_users_clear_confirm_title);
	String confirmMessage=getString(R.string.ftp_users_clear_confirm_message);
		
		dismissDialog();
		waitForLoader();
		
		CoreUtils.showAlertDialog(this,confirmTitle,confirmMessage,
				getString(R.string.dialog_button_ok),getString(R.string.dialog_button_cancel),
				new ClearUsersConfirmListener(this));
	}
	
	
	/**
	 * Gets the text's bytes in the platform default charset and decodes them with a fresh US-ASCII
	 * decoder. Its default action reports any byte above 127 as malformed, so this returns true
	 * only if decoding succeeds. Any exception, including one from a null text, gives false. For
	 * example "user1" gives true, while a name with an accented letter gives false.
	 */
	public static boolean isAscii(String text)
	{
		try 
		{
		CharsetDecoder asciiDecoder=Charset.forName("US-ASCII").newDecoder();
		
			asciiDecoder.decode(ByteBuffer.wrap(text.getBytes())).toString();
			return(true);
			
		} 
		catch(Exception ignored)
		{
			
		}
		return(false);
	}
	
	
	void showUserDialog(final FtpUser user)
	{
		dismissDialog();
		waitForLoader();
		
		// Only creation is limited: in the free edition, with one user already stored, a null user
		// leads to the upgrade prompt and no dialog. Editing an existing user always opens the
		// dialog.
		if(user==null && userList.count()>0 && OptionsStore.isFree(this)) //In free we allow a single user
		{
			FTPApplication.showUpgradeDialog(this,false); //Upgrade Notification
			return;
		}
				
		dialog=new Dialog(this);
		dialog.setOnDismissListener(new UserDialogDismissListener(this));
		// requestFeature has to be called before setContentView, or the window rejects it.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.edit_user_dialog);
		
		TextView title=(TextView)dialog.findViewById(R.id.edit_user_dialog_title);
		if(user!=null)
			title.setText(getString(R.string.ftpusers_activity_dialog_edit_user_title,user.username.getValue()));
		else	
			title.setText(R.string.ftpusers_activity_dialog_new_user_title);
		
		final EditText account=(EditText)dialog.findViewById(R.id.edit_user_dialog_account);
		final EditText password=(EditText)dialog.findViewById(R.id.edit_user_dialog_password);
		final EditText confirmPassword=(EditText)dialog.findViewById(R.id.edit_user_dialog_confirm_password);
		final CheckBox enabled=(CheckBox)dialog.findViewById(R.id.edit_user_dialog_enable);
		final EditText homeDirectory=(EditText)dialog.findViewById(R.id.edit_user_dialog_home_directory);
		final CheckBox chroot=(CheckBox)dialog.findViewById(R.id.edit_user_dialog_home_directory_chroot);

		//Advanced Options
		View rowAdvancedOptions=dialog.findViewById(R.id.edit_user_dialog_row_advanced_options);
		VisibilityAnimator rowAdvancedOptionsAnimator=new VisibilityAnimator(rowAdvancedOptions);
		CheckBox advancedOptions=(CheckBox)dialog.findViewById(R.id.edit_user_dialog_advanced_options);

		advancedOptions.setOnCheckedChangeListener(new UserFlagCheckListener(this,rowAdvancedOptionsAnimator));
		
		
		// Ends up holding the edited user's stored home directory, or the default picked below
		// when the field is still empty. It is passed to the browse listener.
		String homeDir=null;
		
		if(user!=null)
		{
			account.setText(user.username.getValue());
			password.setText(user.password.getValue());
			confirmPassword.setText(user.password.getValue());
			enabled.setChecked(user.enabled);
			
			homeDir=user.homeDirectory.getValue();
			// A trailing "/./" marks a chrooted home. For example "/sdcard/ftp/./" is shown as
			// "/sdcard/ftp" with chroot checked.
			if(homeDir.endsWith("/./"))
			{
				homeDirectory.setText(homeDir.substring(0,homeDir.length()-"/./".length()));
				chroot.setChecked(true);
			}
			else
			{
				homeDirectory.setText(homeDir);
				chroot.setChecked(false);
			}
		}
		else  //new user
		{
			enabled.setChecked(true);
		}
		
		//Chroot All users
		if((Boolean)getSettings().chrootEveryonePref().getValue())
		{
			chroot.setChecked(true);
			chroot.setEnabled(false);
		}
		
		//Default home folder when none is set
		if(StringUtils.isEmpty(homeDirectory.getText().toString()))
		{
			homeDir=(String)getSettings().anonymousHomeDirectory().getValue();
		
			if(StringUtils.isEmpty(homeDir))
				homeDir=FtpPreferences.getDefaultHomeDirectory();
			
			homeDirectory.setText(homeDir);
		}
		
		//Home directory browse button
		Button browseButton=(Button)dialog.findViewById(R.id.edit_user_dialog_home_directory_chooser);
				
		browseButton.setOnClickListener(new HomeDirectoryPickClickListener(this,homeDirectory,homeDir));
		
		//Ok button		
		Button okButton=(Button)dialog.findViewById(R.id.edit_user_dialog_ok);
				
		// A null user tells the save listener to create an account rather than update one it was
		// given.
		okButton.setOnClickListener(new SaveUserClickListener(this,user,account,password,enabled,confirmPassword,homeDirectory,chroot));
		
		//Cancel button		
		Button cancelButton=(Button)dialog.findViewById(R.id.edit_user_dialog_cancel);
				
		cancelButton.setOnClickListener(new CancelUserDialogClickListener(this));
				
		dialog.show();
	}
	
	
	protected FtpPreferences getSettings()
	{
		if(settings==null)
			settings=new FtpPreferences(this);
		
		return(settings);
	}
	
	
	/**
	 * Blocks the calling thread until the loader finishes. If the wait is interrupted the method
	 * returns early, but the finally block still clears loaderThread, so later calls do not wait
	 * on that thread again.
	 */
	void waitForLoader()
	{
		if(loaderThread!=null)
		{
			try
			{
				loaderThread.join();
			}
			catch(InterruptedException ex)
			{
				return;
			}
			finally
			{
				loaderThread=null;
			}
		}
	}
	
	
	/**
	 * Clearing the field lets setDialogBusy and later calls treat null as "no dialog open".
	 */
	void dismissDialog()
	{
		if(dialog!=null)
		{
			dialog.dismiss();
			dialog=null;
		}
	}
	
	
	/**
	 * Replaces any tracked dialog with a non-cancelable, indeterminate progress dialog. Because it
	 * is stored in dialog, the next dismissDialog closes it.
	 */
	void showWaitDialog()
	{
		dismissDialog();
		
		dialog=new ProgressDialog(this);
		dialog.setCancelable(false);
		((ProgressDialog)dialog).setIndeterminate(true);
		dialog.setOnDismissListener(new WaitDialogDismissListener(this));
		dialog.setTitle(R.string.wait_dialog_title);
		((ProgressDialog)dialog).setIcon(R.drawable.icon);
		
		dialog.show();
	}
	
	
	/**
	 * Looks up the editor layout's OK, Cancel and progress views in the tracked dialog. While busy
	 * the buttons are hidden and the progress view is shown; otherwise the reverse.
	 */
	void setDialogBusy(boolean busy)
	{
		if(dialog!=null)
		{
		View okButton=dialog.findViewById(R.id.edit_user_dialog_ok);
		View cancelButton=dialog.findViewById(R.id.edit_user_dialog_cancel);
		View progress=dialog.findViewById(R.id.edit_user_dialog_progress);
		
			okButton.setVisibility(busy?View.GONE:View.VISIBLE);
			cancelButton.setVisibility(busy?View.GONE:View.VISIBLE);
			progress.setVisibility(busy?View.VISIBLE:View.GONE);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
	final String returnKey="RETURN_DIRECTORY";
	
		super.onActivityResult(requestCode,resultCode,data);
		
		// Only a successful result with request code 1000 is used: its RETURN_DIRECTORY extra goes
		// into the open editor's home field. Any exception, such as one from a missing result
		// intent, is shown as a toast.
		if(resultCode==RESULT_OK && requestCode==1000)
		{
			try
			{
				if(dialog!=null)
				{
				String dir=data.getStringExtra(returnKey);
				EditText homeDirectory=(EditText)dialog.findViewById(R.id.edit_user_dialog_home_directory);
					homeDirectory.setText(dir);
				}
			}
			catch(Exception ex)
			{
				CoreUtils.showToast(this,ex.getMessage());
			}
		}
	}
	
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(handleMenuItem(item))
			return(true);
		else
			return(super.onOptionsItemSelected(item));
	}
	
	
	/**
	 * A long press starts selection mode on that item, or toggles the item if the mode is already
	 * active. Returning true consumes the event, so no click follows.
	 */
	public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id)
	{
		dismissDialog();
		
		if(actionMode!=null)
		{
			toggleItem(position);
		}
		else
		{
			beginSelection(position);
		}
		
		return(true);
	}
	
	
	/**
	 * Returns true only if an action mode was active. The mode is finished and, when asked, the
	 * adapter's marks are cleared before the fields are reset.
	 */
	boolean endSelection(boolean deselect)
	{
	boolean ret;
	
		if(actionMode!=null)
		{
			actionMode.finish();
			
			if(deselect)
				deselectAll();
			
			onSelectionEnded();
			ret=true;
		}
		else
		{
			ret=false;
		}
		
		return(ret);
	}
	
	
	void onSelectionEnded()
	{
		actionMode=null;
		editMenuItem=null;
		
		if(addButton!=null)
			addButton.setVisibility(View.VISIBLE);
	}
	
	
	void deselectAll()
	{
		adapter.deselectAll();
	}
	
	
	/**
	 * Deselecting the last selected item ends the action mode without a separate deselect pass,
	 * since nothing is left selected.
	 */
	private void toggleItem(int position)
	{
		adapter.toggleSelection(position);
		finishSelectionIfEmpty();
	}
	
	
	private void finishSelectionIfEmpty()
	{
		if(!adapter.hasSelection())
			endSelection(false);
	}
	
	
	/**
	 * Redraws the list and keeps Edit enabled only when exactly one user is selected. For example,
	 * with two users selected it is disabled.
	 */
	void refreshList()
	{
		adapter.notifyDataSetChanged();
		
		if(editMenuItem!=null)
		{
		boolean enabled=(adapter.getSelectedCount()==1);
		
			editMenuItem.setEnabled(enabled);
		}
	}
	
	
	/**
	 * Marks the item first and starts the action mode only once. The callback receives this
	 * activity.
	 */
	private void beginSelection(int position)	
	{
		adapter.setSelected(position,true);
		
		if(actionMode==null)
			actionMode=startActionMode(new UsersActionModeCallback(this));
	}
	
	
	/**
	 * Opens the editor for the first user in the adapter's selection. Nothing happens when the
	 * selection is null or empty.
	 */
	private void editSelectedUser()
	{
	ArrayList<FtpUser> users=adapter.getSelectedUsers();
		
		if(users!=null && users.size()>0)
		{
		FtpUser user=users.get(0);
		
			showUserDialog(user);
		}
	}
	
	
	/**
	 * The list returned here is handed to RemoveUsersConfirmListener, which acts on the
	 * confirmation.
	 */
	private void deleteSelectedUsers()
	{
	ArrayList<FtpUser> users=adapter.getSelectedUsers();
	
		if(users!=null && users.size()>0)
		{
			dismissDialog();
			waitForLoader();
			
			CoreUtils.showConfirmDialog(this,getString(R.string.ftp_user_delete_confirm_title),
					getString(R.string.users_activity_delete_selected_confirm_message),
					new RemoveUsersConfirmListener(this,users));
		}
	}
	
	
	/**
	 * Clear is enabled only when at least one user exists, and a null userList counts as zero. The
	 * count is read under lock and the menu item is updated outside it. clearMenuItem stays null
	 * until onCreateOptionsMenu runs.
	 */
	private void updateClearMenu()
	{
	int count=0;
	
		synchronized(lock)
		{
			count=(userList!=null)?userList.count():0;
		}			
		
		if(clearMenuItem!=null) 
			clearMenuItem.setEnabled(count>0);			
	}
	
	
	void refreshAll()
	{
		synchronized(lock)
		{
			if(adapter!=null)
				adapter.notifyDataSetChanged();
		}
		
		updateClearMenu();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	ActionBar actionBar;
	
		super.onCreate(savedInstanceState);
		
		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.ftp_users_activity_header_label);
		
		setContentView(R.layout.users_activity);
		
		FtpPreferences prefs=getSettings();
		
		// The controller is created and initialized first, because the UserStore is built from it
		// and reloaded before the adapter is attached.
		server=PureFtpdController.create(this,prefs);
		server.initialize();
		
		userList=new UserStore(this,server);
		userList.reload();
		
		//Finds all objects and initializes users list
		ListView usersList=(ListView)findViewById(R.id.ftp_users_activity_users);
		usersList.setOnItemClickListener(this);
		usersList.setOnItemLongClickListener(this);
		
		adapter=new UsersAdapter(this);
		usersList.setAdapter(adapter);
		
		//Add Button
		addButton=(FloatingActionButton)findViewById(R.id.ftp_users_activity_button_add);	
		addButton.attachToListView(usersList);
		addButton.setOnClickListener(new UsersAddClickListener(this));
		
		FTPApplication.loadAd(prefs,this,R.id.ftp_users_activity_custom_content);
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.users_activity_menu,menu);
		// Kept for updateClearMenu, which onPrepareOptionsMenu calls each time the menu is
		// prepared.
		clearMenuItem=menu.findItem(R.id.users_activity_menu_clear);
		
		return(super.onCreateOptionsMenu(menu));
	}
	
	
	@Override
	protected void onDestroy()
	{
		// Joins any running loader, and closes an open dialog, before the activity is torn down.
		waitForLoader();
		dismissDialog();
		
		super.onDestroy();
	}
	
	
	/**
	 * In selection mode a tap toggles the item. Otherwise it opens the editor for the user at that
	 * position, and a null user is skipped.
	 */
	public void onItemClick(AdapterView<?> parent,View view,int position,long id)
	{
		if(actionMode!=null)
		{
			toggleItem(position);
		}
		else
		{
		FtpUser user=adapter.getUser(position);
			
			if(user!=null)
				showUserDialog(user);
		}
	}


	public boolean onPrepareOptionsMenu(Menu menu)
	{
		updateClearMenu();
		
		return(super.onPrepareOptionsMenu(menu));
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		EasyTracker.getInstance().activityStart(this);
	}
	
	
	@Override
	public void onStop()
	{
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}
}
