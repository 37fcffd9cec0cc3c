/*
 * Draws every home-screen widget instance from one snapshot of state. Whether the option is
 * enabled and whether the service is running are read once, then each id gets a RemoteViews built
 * from R.layout.widget. With the option enabled, the info area opens MainActivity and the button
 * broadcasts the start or stop action that fits the current state. Otherwise both the info area
 * and the button open PurchaseActivity, and the upgrade text is shown. onUpdate delegates to the
 * static updateWidgets, which needs only a context, a manager and the ids.
 */
package berserker.android.apps.ftpdroid;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import berserker.util.StringUtils;

public class Widget extends AppWidgetProvider 
{

	public static void updateWidgets(Context context,AppWidgetManager appWidgetManager,int[] appWidgetIds)
	{
		FtpPreferences prefs=new FtpPreferences(context);
		
		boolean enabled=OptionsStore.isOptionEnabled(context);
		boolean serviceEnabled=AppState.getServiceRunning();
		
		for(int i=0;i<appWidgetIds.length;i++)
		{
		RemoteViews views;
		
			if(enabled)
			{
				//Common actions here
				views=new RemoteViews(context.getPackageName(),R.layout.widget);
				
				//Info icon 
				Intent mainIntent=new Intent(context,MainActivity.class);    
				
        		// Request code 0 and flags 0 are used. PendingIntents for equal intents resolve to
        		// the same one, so all widgets share it.
        		PendingIntent infoAction=PendingIntent.getActivity(context,0,mainIntent,0);
        		views.setOnClickPendingIntent(R.id.widget_info,infoAction);
				
				Intent backAction=null;
				
				if(serviceEnabled)
			    {
					views.setTextViewText(R.id.widget_title,context.getString(R.string.widget_service_active));
					
					String desc=MainActivity.getServiceDescription(context,prefs,serviceEnabled);
			    	views.setViewVisibility(R.id.widget_description,View.VISIBLE);
			    	// An empty description is shown as "?", so the line is never blank while the
			    	// service runs.
			    	views.setTextViewText(R.id.widget_description,StringUtils.isEmpty(desc)?"?":desc);
			    	
			        views.setImageViewResource(R.id.widget_button,R.drawable.stop_light);
			        
			        // While running, the button sends the stop action; while stopped, it sends the
			        // start action.
			        backAction=new Intent(EventsReceiver.getStopAction());
			    }
				else
				{
					views.setTextViewText(R.id.widget_title,context.getString(R.string.widget_service_inactive));
							
			        views.setImageViewResource(R.id.widget_button,R.drawable.start_light);
			        
			        views.setViewVisibility(R.id.widget_description,View.GONE);
			        
			        backAction=new Intent(EventsReceiver.getStartAction());
				}
				
				PendingIntent pendingIntent=null;
				if(backAction!=null)
				{
					pendingIntent=PendingIntent.getBroadcast(context,0,backAction,0);
				}
					
        		views.setOnClickPendingIntent(R.id.widget_button,pendingIntent);
        		
			}
			else //Payment suggestion
			{
				views=new RemoteViews(context.getPackageName(),R.layout.widget);
				
				Intent payIntent=new Intent(context,PurchaseActivity.class);  
				PendingIntent pendingIntent=null;
				
				PendingIntent infoAction=PendingIntent.getActivity(context,0,payIntent,0);
				views.setOnClickPendingIntent(R.id.widget_info,infoAction);
				
				// Same intent as infoAction, so both taps lead to the purchase screen.
				pendingIntent=PendingIntent.getActivity(context,0,payIntent,0);
				
				views.setOnClickPendingIntent(R.id.widget_button,pendingIntent);
				
				views.setTextViewText(R.id.widget_title,context.getText(R.string.widget_alert_pro_version_title));
				views.setViewVisibility(R.id.widget_description,View.VISIBLE);
				views.setTextViewText(R.id.widget_description,context.getText(R.string.widget_alert_pro_version_description));
				views.setImageViewResource(R.id.widget_button,R.drawable.market_light);
			}
			
			// update Widget
			appWidgetManager.updateAppWidget(appWidgetIds[i],views);
		}		
	}
	
	
	@Override
	public void onUpdate(Context context,AppWidgetManager appWidgetManager,int[] appWidgetIds)
	{
		super.onUpdate(context,appWidgetManager,appWidgetIds);

		updateWidgets(context,appWidgetManager,appWidgetIds);
	}
}
