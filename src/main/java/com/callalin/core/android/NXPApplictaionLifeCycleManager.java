/*
 * Keeps one process-wide list of listeners for application creation and calls each of them when
 * onCreateApplication is given the Application. onAttachBaseContext only tries to load a platform
 * auth class by name and logs any failure.
 */
package com.callalin.core.android;

import android.app.Application;

import com.callalin.core.log.ToyLog;

import java.util.ArrayList;
import java.util.List;

public class NXPApplictaionLifeCycleManager
{
	public interface ApplicationLifecycleCallbacks
	{
		void onCreate(Application application);
	}
	
	/**
	 * Listeners are called in the order they were added. Duplicates are kept, so a listener added
	 * twice runs twice, and null is never stored.
	 */
	private List<ApplicationLifecycleCallbacks> callbacks = new ArrayList<ApplicationLifecycleCallbacks>(); 
	
	public static NXPApplictaionLifeCycleManager getInstance()
	{
		return Singleton.instance;
	}
	
	/**
	 * The holder class defers building the instance until the first getInstance call, and JVM
	 * class initialization makes that creation thread-safe.
	 */
	private static class Singleton
	{
		private static final NXPApplictaionLifeCycleManager instance = new NXPApplictaionLifeCycleManager();
	};
	
	public void addApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks callback)
	{
		if (null!=callback)
		{
			callbacks.add(callback);
		}
	}
	
	public void removeApplicationLifeCycleCallbacks(ApplicationLifecycleCallbacks callback)
	{
		callbacks.remove(callback);
	}
	
	public void onCreateApplication(Application app)
	{
		for (ApplicationLifecycleCallbacks callback : callbacks)
		{
			callback.onCreate(app);
		}
	}
	
	public void onAttachBaseContext(Application app)
	{
		try
		{
			// Class.forName initializes the class, which runs its static initializers. A missing
			// class is only logged, not rethrown.
			Class.forName("com.callalin.platform.auth.NXPVKontakte");
		}
		catch (Exception e)
		{
			ToyLog.d("Exception : " + e);
		}
	}
}
