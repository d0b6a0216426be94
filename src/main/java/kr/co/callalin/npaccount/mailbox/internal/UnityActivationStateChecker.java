/*
 * Decides whether an activity is the game engine's main player activity. The player classes are
 * located by name at runtime, so this code needs no compile-time dependency on the engine. An
 * activity qualifies if it is the player activity class or a subclass of it, or if it declares a
 * field of the player type. When the class cannot be loaded, every activity is reported as not
 * main.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.app.Activity;

import java.lang.reflect.Field;

import com.callalin.core.toylog.ToyLog;

/**
 * 유니티에서 유니티플레이어의 라이프사이클 이벤트를 수신하기 위한 클래스이다.<br>
 */
public class UnityActivationStateChecker extends EngineActivationStateChecker {

    private static final String MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity";
    private static final String UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";

    private Class<?> unityPlayerActivityClass;

    public UnityActivationStateChecker(){

        try{
            // Loading fails when the engine library is not in the app. The exception is logged and
            // unityPlayerActivityClass stays null.
            unityPlayerActivityClass = Class.forName(MAIN_ACTIVITY_CLASS_NAME);
        }catch (Exception e){
            ToyLog.e("In UnityCallbackDispatcher exception: "+e);
        }
    }

    @Override
    boolean isMainActivity(Activity activity) {

        if(unityPlayerActivityClass == null){
            ToyLog.d("unityPlayerActivityClass is null");
            return false;
        }

        // Besides subclasses of the Unity player activity, an activity counts as main when it
        // declares a field of type com.unity3d.player.UnityPlayer.
        if(unityPlayerActivityClass.isAssignableFrom(activity.getClass())) {
            return true;
        }else{
            try{
                // getDeclaredFields covers fields of any visibility, but only those declared on
                // the activity's own class; inherited fields are not examined.
                Field[] fieldArray = activity.getClass().getDeclaredFields();
                for(Field field : fieldArray){
                    if(UNITY_PLAYER_CLASS_NAME.equals(field.getType().getName())){
                        return true;
                    }
                }

                return false;

            }catch (Exception e){
                // A reflection failure is logged and treated as not main.
                ToyLog.e("isMainActivity exception :"+e);
            }
        }
        return false;
    }
}
