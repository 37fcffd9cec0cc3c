/*
 * Activity base that binds to the service named by getServiceClass on every resume and also starts
 * it, so the service keeps running after the binding ends. onDestroy only unbinds; passing true to
 * unbind also stops the service.
 */
package berserker.android.servicelib;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public abstract class IServiceFragmentActivity extends SherlockFragmentActivity implements ServiceHost {

	private ServiceBinder connection = null;

    private void startBoundService() {
    	startService(new Intent(this, getServiceClass()));
    }

    protected void unbind(boolean isfinishing) {
        if (this.connection != null) {
            unbindService(connection);
            connection = null;
        }
        if (isfinishing) {
            stopBoundService();
        }
    }

    protected void stopBoundService() {
        stopService(new Intent(this, getServiceClass()));
    }


    protected void bindToService() {
        // The null check keeps repeated resumes from binding twice; unbind clears it so the next
        // resume binds again.
        if (this.connection == null) {
            this.connection = new ServiceBinder(this);
            bindService(new Intent(this, getServiceClass()), this.connection, Context.BIND_AUTO_CREATE);
            startBoundService();
        }
    }
    
    @Override
    protected void onDestroy() {
    	unbind(false);
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	bindToService();
    }


}
