/*
 * Decides whether an activity is the engine's game activity by checking, through a class loaded by
 * name at runtime, whether the activity is that class or a subclass of it. If loading fails, no
 * activity counts as main.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.app.Activity;

import com.callalin.core.toylog.ToyLog;

public class UnrealActivationStateChecker extends EngineActivationStateChecker{

    private static final String MAIN_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity";
    private Class<?> gameActivityClass;

    public UnrealActivationStateChecker(){

        try{
            // A missing class leaves gameActivityClass null, which isMainActivity treats as not
            // main.
            gameActivityClass = Class.forName(MAIN_ACTIVITY_CLASS_NAME);
        }catch (Exception e){
            ToyLog.e("In UnrealCallbackDispatcher exception: "+e);
        }
    }

    @Override
    boolean isMainActivity(Activity activity) {

        if(gameActivityClass == null){
            ToyLog.d("gameActivity is null");
            return false;
        }

        return gameActivityClass.isAssignableFrom(activity.getClass());
    }
}
