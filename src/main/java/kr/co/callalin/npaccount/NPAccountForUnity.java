/*
 * Bridges calls from Unity scripts to the NPAccount SDK object on Android. Unity calls
 * ExecuteMethod with a method name, a JSON argument array and a call id. Known names are converted
 * by hand. Any other name is resolved by reflection on NPAccount's public methods, with coerced
 * arguments and injected Activity and listener parameters, and is invoked on the UI thread.
 * Results return through UnitySendMessage to one GameObject as JSON, then "$", then the call id,
 * so the Unity side can route each callback. One shared instance wraps one NPAccount, and the
 * loginListener built for the latest login call is reused by onActivityResult.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginTypeResult;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResult;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Holds one NPAccount and turns Unity's string-based calls into typed calls on it; the
 * constructors are private, so callers get it through getInstance.
 */
public class NPAccountForUnity {

	/**
	 * 유니티용 인스턴스
	 */
	static public NPAccountForUnity instance = null;


	/**
	 * NPAccount 인스턴스
	 */
	private NPAccount account = null;

    /**
     * Set by makeLoginListener and passed to account.onActivityResult, so activity results are
     * reported under the call id of the most recent login-type call; it stays null until such a
     * call is made.
     */
    private NPListener loginListener;
    private NPListener nexonSNListener;
    private NPListener enterToyListener;
	private NPListener settlementFundListener;

	/**
	 * 유니티 게임오브젝트 이름
	 */
	private static String NXP_UNITY_GAME_OBJECT = "NPAccount";

	/**
	 * NPAccountForUnity 인스턴스를 생성한다.
	 * 
	 * @param act
	 * @param gameId
	 * @return NPAccountForUnity instance.
	 */
	static public final NPAccountForUnity getInstance(Activity act, String gameId) {
		// Only the first call builds the instance, and its gameId wins; later calls return that
		// same object whatever Activity or gameId they pass.
		if (instance == null) {
			synchronized(NPAccountForUnity.class) {
				// Checked again under the class lock so that two threads which both saw null do
				// not each construct an instance.
				if(instance == null) {
		    		instance = new NPAccountForUnity(act, gameId);
				}
			}
		}
		return instance;
	}
	
	/**
	 * NPAccountForUnity 인스턴스를 생성한다.
	 * 
	 * @param act
	 * @return NPAccountForUnity instance.
	 */
	static public final NPAccountForUnity getInstance(Activity act) {
		// Same pattern without a gameId; whichever getInstance overload runs first decides how
		// NPAccount is created.
		if (instance == null) {
			synchronized(NPAccountForUnity.class) {
				if(instance == null) {
		    		instance = new NPAccountForUnity(act);
				}
			}
		}
		return instance;
	}

	private NPAccountForUnity(Activity act, String gameId) {
		instance = this;
        account = NPAccount.getInstance(act, gameId);
    }

	private NPAccountForUnity(Activity act) {
		instance = this;
        account = NPAccount.getInstance(act);
    }
    
	/**
	 * Builds a listener that forwards the result to Unity's OnResult as JSON plus "$" plus callId,
	 * and stores it in loginListener so later activity results reuse it; each call replaces the
	 * previously stored one.
	 */
	public NPListener makeLoginListener(final String callId){
        

        loginListener = new NPListener() {
			@Override
            public void onResult(NXToyResult result) {
            	UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnResult", new Gson().toJson(result)+"$"+callId);
            }
        };
        
        return loginListener;
	}
    /**
     * 유니티로 부터 호출되는 함수. NPAccount의 함수를 유니티에서 이름과 JSON 인자로 호출가능하게 구현
     * @param act UnityPlayerActivity instance
     * @param methodName 호출하고자 하는 function Name
     * @param jsonArgs JSON 배열 형식의 인자
     * @param callId 유니티에서 호출한 리스너를 구분하기 위한 키값
     */
    public void ExecuteMethod(Activity act, String methodName, final String jsonArgs, final String callId){
    	// Fetched up front for the reflective fallback at the end; getMethods lists only public
    	// methods, inherited ones included.
    	Method[] methods = NPAccount.class.getMethods();
    	List<Object> args = null;
    	try{
    		// An empty string means no arguments; otherwise jsonArgs must be a JSON array. Gson
    		// reads untyped numbers as Double, so "[3]" yields a list holding 3.0, which is why
    		// branches below convert Double to int. If parsing throws, args stays null and only a
    		// log line records it.
    		if(jsonArgs.equals(""))
    			args = new ArrayList<Object>();
    		else{
				args = new Gson().fromJson(jsonArgs, List.class);
    		}
			
    	}
    	catch (Exception e){
    		ToyLog.d(e.toString());
		}    	 

        // Answered at once, and the result goes to OnResult without the "$" and call id suffix, so
        // Unity cannot match it to a specific call.
        if(methodName.equalsIgnoreCase("getLoginType")){
                NXToyLoginTypeResult getLoginTypeResult = new NXToyLoginTypeResult();
                getLoginTypeResult.requestTag  = NXToyRequestTag.GetLoginType.getValue();
                getLoginTypeResult.result.loginType = account.getLoginType();
                UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnResult",  new Gson().toJson(getLoginTypeResult));
                return;
        }
        else if(methodName.equalsIgnoreCase("initAccount")){
                // initAccount maps to account.clear and sends nothing back to Unity.
                account.clear();
                return;
        }
        else if(methodName.equalsIgnoreCase("registerPush")){
                // The SDK result comes back later through OnResult, tagged with callId like the
                // other asynchronous branches.
                account.registerPush(new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnResult", new Gson().toJson(result) + "$" + callId);
                    }
                });
                return;
        }
        else if(methodName.equalsIgnoreCase("unregisterPush")){
                account.unregisterPush(new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnResult", new Gson().toJson(result) + "$" + callId);
                    }
                });
                return;
        }
        else if(methodName.equalsIgnoreCase("showCustomerService")){
        	// Here jsonArgs is read as a JSON object, not an array; if it fails to parse, params
        	// stays null and the service is still shown without parameters.
        	if("".equals(jsonArgs)){
        		account.showCustomerService(act, null);
        	}
        	else{
        		Map params = null;
        		try {
        			params = new Gson().fromJson(jsonArgs, Map.class);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		account.showCustomerService(act, params);
        	}
            return;
        }
        else if(methodName.equalsIgnoreCase("setCountry")){
            // Accepts the code number as a JSON number (Double), a numeric string or an Integer;
            // for example "[3]" gives 3.0, which intValue truncates to 3 before NXLocale maps it.
            Object argValue = args.get(0);
                if (argValue.getClass().getName().contains("double") || argValue.getClass().getName().contains("Double")) {
                    account.setCountry(NXLocale.getCountryFromCodeNumber(((Double) argValue).intValue()));
                } else if (argValue.getClass().getName().contains("String")) {
                    account.setCountry(NXLocale.getCountryFromCodeNumber(Integer.parseInt((String) argValue)));
                } else {
                    account.setCountry(NXLocale.getCountryFromCodeNumber((Integer) argValue));
                }
            return;
        }
        else if(methodName.equalsIgnoreCase("setLocale")){
            // Same three-way coercion as setCountry, but mapped to a locale.
            Object argValue = args.get(0);
            if (argValue.getClass().getName().contains("double")||argValue.getClass().getName().contains("Double")) {
                account.setLocale(NXLocale.getLocaleFromCodeNumber(((Double) argValue).intValue()));
            } else if (argValue.getClass().getName().contains("String")) {
                account.setLocale(NXLocale.getLocaleFromCodeNumber(Integer.parseInt((String) argValue)));
            } else {
                account.setLocale(NXLocale.getLocaleFromCodeNumber((Integer) argValue));
            }

            return;
        }
        else if(methodName.equalsIgnoreCase("dispatchLocalPush")){
        	// The whole jsonArgs is one NPNotificationData object; with no arguments nothing is
        	// dispatched. This branch has no return, but as part of the else-if chain it still
        	// ends the method.
        	if(jsonArgs.equals("")){
        		return;
        	}
        	else{
				NPNotificationData notiData = new Gson().fromJson(jsonArgs, NPNotificationData.class);
				account.dispatchLocalPush(act, notiData);
        	}
        }
        else if(methodName.equalsIgnoreCase("showNotice")){
            // Only the presence of arguments matters: any non-empty jsonArgs selects the overload
            // whose close listener reports OnClose, and the content itself is ignored.
            if(jsonArgs.equals("")) {
                account.showNotice(act);
            }
            else{
                account.showNotice(act, new NPCloseListener() {
                    @Override
                    public void onClose(NXToyCloseResult result) {
                        UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnClose", new Gson().toJson(result) + "$" + callId);
                    }
                });
            }
            return;
        }
        else if(methodName.equalsIgnoreCase("showPlate")){
            int group;
            Map params = null;

	    	// args[0] is the plate group in any of the three numeric forms.
	    	Object argValue =  args.get(0);
            if (argValue.getClass().getName().contains("double") || argValue.getClass().getName().contains("Double")) {
                group =  ((Double) argValue).intValue();
            } else if (argValue.getClass().getName().contains("String")) {
                group = Integer.parseInt((String) argValue);
            } else {
                group =  (Integer) argValue;
            }
	    	
	    	try {
	    		// args[1] must be a string holding a JSON object; if it is missing, not a string
	    		// or unparsable, the exception is printed and showPlate runs with null params.
	    		params = new Gson().fromJson((String)args.get(1), Map.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	account.showPlate(act, group, params,  new NPPlateListener() {
				@Override
				public void onActionPerformedResult(NXToyResult result) {
					UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnActionPerformedResult", new Gson().toJson(result)+"$"+callId);
				}
			});
            return;
        }
        else if(methodName.equalsIgnoreCase("showHelpCenter")){
        	// A non-empty array selects the product-SN overload, with args[0] as a string.
        	// Otherwise jsonArgs is read as a map; this also covers a JSON object, because parsing
        	// an object as a list throws and leaves args null.
        	if(args != null && args.size() > 0){
        		String productSN = (String) args.get(0);	        	
	    		account.showHelpCenter(act, productSN);
        	}
	    	else{
	    		Map params = null;	    		
	    		try {
	    			params = new Gson().fromJson(jsonArgs, Map.class);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    		account.showHelpCenter(act, params);
	    	}
            return;
        }
        else if(methodName.equalsIgnoreCase("fbLogPurchase")){
        	// The first two elements are required and must be JSON strings; the first is parsed as
        	// the amount, for example ["4.99","USD"] gives 4.99, and a third string is optional.
        	String arg1 	= (String) args.get(0);
        	String arg2 	= (String) args.get(1);
        	String arg3 	= null;
        	
        	if(args.size() > 2){
        		arg3 	= (String) args.get(2);
        	}
        	
        	ToyLog.d(arg1+" "+arg2+" "+arg3);
        	account.fbLogPurchase(Double.valueOf(arg1), arg2, arg3);
            return;
        }
        else if(methodName.equalsIgnoreCase("fbLogEvent")){
            // Every element must be a JSON string, since each one is cast to String.
            String arg1 = (String) args.get(0);
            String arg2 = null;
            String arg3 = null;
            if(args.size()>1){
                arg2 = (String) args.get(1);
            }
            if(args.size()==3){
                arg3 = (String) args.get(2);
            }

            // The overload is chosen by element count. One element logs just the name. Two try a
            // numeric value first: ["x","2.5"] logs 2.5, while ["x","gold"] throws
            // NumberFormatException and logs the string instead. Three elements need a numeric
            // second element. Four or more log nothing.
            if(args.size()==1){
                ToyLog.d(arg1);
                account.fbLogEvent(arg1);

            }else if(args.size()==2){
                try{
                    ToyLog.d(arg1+" "+arg2);
                    account.fbLogEvent(arg1, Double.valueOf(arg2));
                }
                catch (NumberFormatException ex){
                    ToyLog.d(arg1+" "+arg2);
                    account.fbLogEvent(arg1, arg2);
                }
            }else if(args.size()==3){
                ToyLog.d(arg1+" "+arg2+" "+arg3);
                account.fbLogEvent(arg1, Double.valueOf(arg2), arg3);
            }


            return;
        }
        else if(methodName.equalsIgnoreCase("fbActivateApp")){
            account.fbActivateApp();
            return;
        }
        else if(methodName.equalsIgnoreCase("fbDeactivateApp")){
            account.fbDeactivateApp();
            return;
        }
        else if(methodName.equalsIgnoreCase("fbFetchDeferredAppLink")){
            account.fbFetchDeferredAppLink(act, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnResult", new Gson().toJson(result) + "$" + callId);
                }
            });

            return;
        }
        else if(methodName.equalsIgnoreCase("fbAddPermission")){
            // args[0] is a nested JSON array of permission names, which Gson returns as an
            // ArrayList; args[1] must be a string holding the integer type.
            ArrayList<String> perms = (ArrayList<String>) args.get(0);
            int type = Integer.valueOf((String) args.get(1));
            account.fbAddPermission(act, perms, type, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnResult", new Gson().toJson(result) + "$" + callId);

                }
            });

            return;
	    }
		else if(methodName.equalsIgnoreCase("requestPermissions")){
			// args[0] is the permission info as a JSON string and args[1] is the request code in
			// any numeric form; the listener's three values are wrapped into
			// NXToyRuntimePermissionResult and sent to OnRequestPermissionsResult.
			String permissionInfoString = (String)args.get(0);

            int requestCode = 0;
            Object requestcodeObject = args.get(1);
            if (requestcodeObject.getClass().getName().contains("double") || requestcodeObject.getClass().getName().contains("Double")) {
                requestCode =  ((Double) requestcodeObject).intValue();
            } else if (requestcodeObject.getClass().getName().contains("String")) {
                requestCode = Integer.parseInt((String) requestcodeObject);
            } else {
                requestCode =  (Integer) requestcodeObject;
            }

			ToyLog.d("unityBridge, permissionInfoString:"+permissionInfoString);

			NXPRequestPermissionInfo permissionInfo = null;
			// A JSON null in args[0] arrives as a null String, so the empty-string path is taken
			// instead.
			if(permissionInfoString != null){
				permissionInfo = NXJsonUtil.fromObject(permissionInfoString, NXPRequestPermissionInfo.class);
			}
			else{
                permissionInfo = NXJsonUtil.fromObject("", NXPRequestPermissionInfo.class);
			}
			account.requestPermissions(act,  permissionInfo, requestCode , new NPRuntimePermissionListener() {
				@Override
				public void onResult(int requestCode, String[] permissions, int[] grantResults) {
					NXToyRuntimePermissionResult permissionResult  = new NXToyRuntimePermissionResult();
					permissionResult.requestCode  = requestCode;
					permissionResult.permissions   = permissions;
					permissionResult.grantResults  = grantResults;
					UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnRequestPermissionsResult", new Gson().toJson(permissionResult)+"$"+callId);
				}
			});

			return;

		}
        else if(methodName.equalsIgnoreCase("billingPayment")){
            // args[0] is the payment info as a JSON string; it is decoded later, on the UI thread.
            final String paymentInfoStr = (String)args.get(0);

            ToyLog.d("paymentInfoStr:"+paymentInfoStr);

            // Runs on the UI thread of UnityPlayer.currentActivity rather than the act parameter;
            // a decode failure is only logged, and billingPayment is then called with null payment
            // info.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NXPPaymentInfo paymentInfo = null;
                    try {
                        paymentInfo = NXJsonUtil.fromObject(paymentInfoStr, NXPPaymentInfo.class);
                    }
                    catch (Exception e) {
                        ToyLog.e("billingPayment parameter casting exception. :"+e.toString());
                    }

                    account.billingPayment(paymentInfo, UnityPlayer.currentActivity, new NPListener() {
                        @Override
                        public void onResult(NXToyResult billingResult) {
                            UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnResult", new Gson().toJson(billingResult) + "$" + callId);
                        }
                    });
                }
            });

            return ;
        }
        else if(methodName.equalsIgnoreCase("billingRequestProducts")){
            // A failed cast or a missing element is printed and leaves the list null, which is
            // still passed on.
            List<String> productIds =  null;
            try{
                productIds = (List<String>) args.get(0);
            }catch ( Exception e){
                e.printStackTrace();
            }
            // This final copy is needed because the anonymous Runnable can capture only a final or
            // effectively final local, and productIds is reassigned inside the try.
            final List<String> productIdList = productIds;
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    account.billingRequestProducts(productIdList,  new NPListener() {
                        @Override
                        public void onResult(NXToyResult productsResult) {
                            UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnResult", new Gson().toJson(productsResult)+"$"+callId);
                        }
                    });
                }
            });

            return ;
        }
        else if(methodName.equalsIgnoreCase("setOptions")){
            try {
                    // args[0] holds the options as a JSON string; any failure, including a missing
                    // element, is caught and logged, so setOptions is skipped and Unity gets no
                    // reply.
                    String optionStr = (String) args.get(0);
                    NPOptions options = new Gson().fromJson(optionStr, NPOptions.class);

                    ToyLog.d("NPOptions:" + options);

                    if (options != null)
                        account.setOptions(options);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToyLog.d("jsonstring to NPOption exception:" + e.toString());
                }
            return ;
        }
        else if(methodName.equalsIgnoreCase("setPushPolicy")){
            try {
                String policiesStr = (String) args.get(0);

                ToyLog.d("unityBridge, policiesStr:" + policiesStr);

                NXPPushPolicies policies = NXJsonUtil.fromObject(policiesStr, NXPPushPolicies.class);
                ToyLog.d("unityBridge, NXPPushPolicies :" + policies);

                // When the policies decode to null, setPushPolicy is not called and Unity receives
                // no callback.
                if (policies != null){
                    account.setPushPolicy(policies, new NPListener() {
                        @Override
                        public void onResult(NXToyResult nxToyResult) {
                            // Serializes the result with NXJsonUtil instead of Gson, unlike the
                            // other branches.
                            UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnResult", NXJsonUtil.toJsonString(nxToyResult)+"$"+callId);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToyLog.d("setPushPolicy exception:" + e.toString());
            }
            return ;
        }
        else if(methodName.equalsIgnoreCase("setNexonAnalyticsUserInfo")){
            // Both elements are required and must be JSON strings.
            String accountNo = (String)args.get(0);
            String sessionId = (String)args.get(1);
            account.setNexonAnalyticsUserInfo(accountNo, sessionId);
            return ;
        }
        else{
            // Fallback for any other name: the first public NPAccount method whose name matches
            // exactly, case included, and whose arity fits is invoked by reflection. The named
            // branches above ignore case, but this match does not. If no method fits, nothing is
            // called and Unity gets no reply. With overloads, the order from getMethods is
            // unspecified, so which one matches first is not fixed.
            for (final Method method : methods) {
    			if (method.getName().equals(methodName)) {
    				Class<?>[] parameterTypes = method.getParameterTypes();
            		final ArrayList<Object> arrObjs = new ArrayList<Object>();
            		// tmp counts the parameters the bridge supplies itself, Activity and the four
            		// listener kinds, matched by substring of the class name.
            		int tmp = 0;
            		for (int i = 0; i < parameterTypes.length; i++) {
            			Class<?> paramClass = parameterTypes[i];
            			if(paramClass.getName().contains("Activity") 
            					|| paramClass.getName().contains("NPListener")
            					|| paramClass.getName().contains("NPBannerListener")
            					|| paramClass.getName().contains("NPCloseListener")
            					|| paramClass.getName().contains("NPGCMListener")){
            				tmp++;
            			}
            		}
            		// Arity check: JSON elements plus injected parameters must equal the parameter
            		// count. For a method taking (Activity, int, NPListener), jsonArgs "[5]" gives
            		// 1 + 2 = 3, so it matches.
            		if(args.size() +tmp == parameterTypes.length){
	            		ToyLog.d("ORG ARGS "+jsonArgs);
	            		ToyLog.d("ARGS " +args.toString());
	            		// listIndex walks the JSON elements and advances only for non-injected
	            		// parameters, because the injected branches continue before the increment;
	            		// in the example it reads args[0] once, for the int.
	            		int listIndex = 0;
		                for (int i = 0; i < parameterTypes.length; i++) {
		            		
		            		Class<?> paramClass = parameterTypes[i];
		            		// Matching is by substring of the class name, so any parameter type
		            		// whose name contains Activity receives act.
		            		if(paramClass.getName().contains("Activity")){
		            			arrObjs.add(act);
		            			continue;
		            		}
		            		else if(paramClass.getName().contains("NPListener")){
                                // Login calls get the stored listener so onActivityResult can
                                // report through it; every other NPListener parameter gets a fresh
                                // forwarding listener.
                                if (methodName.equalsIgnoreCase("login") || methodName.equalsIgnoreCase("loginForKakao") || methodName.equalsIgnoreCase("nxLogin"))
                                    arrObjs.add(makeLoginListener(callId));
                                else {
                                    arrObjs.add(new NPListener() {
                                        @Override
                                        public void onResult(NXToyResult result) {
                                            UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnResult", new Gson().toJson(result) + "$" + callId);
                                        }
                                    });
                                }
		            			continue;
		            		}
		            		else if(paramClass.getName().contains("NPBannerListener")){
		            			arrObjs.add(new NPBannerListener() {				
									@Override
									public void onFailed(NXToyResult result) {				
										UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnBannerFailed", new Gson().toJson(result)+"$"+callId);
										ToyLog.d(result.toString());
									}				
									@Override
									public void onDismissBanner() {				
										// Dismiss carries no payload, so the message is just "$"
										// and the call id.
										UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnBannerDismiss", "$"+callId);				
									}
									@Override
									public void onBannerClick(Activity mBannerActivity,final String landInfo) {								
										UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnBannerClick", landInfo+"$"+callId);
										ToyLog.d("onbannerclick "+landInfo);
									}
		            			});
		            			continue;
		            		}
		            		else if(paramClass.getName().contains("NPCloseListener")){
		            			arrObjs.add(new NPCloseListener(){
		            				@Override
		            	            public void onClose(NXToyCloseResult result) {
		            					UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnClose",new Gson().toJson((result))+"$"+callId);		            					
		            				}
		            			});
		            			continue;
		            		}
		            		else if(paramClass.getName().contains("NPGCMListener")){
		            			arrObjs.add(new NPGCMListener(){
									@Override
	            					public void onResult(int result) {
	            						// Only the integer result is sent, with no call id suffix.
	            						UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnGCMResult", String.valueOf(result));
	            					}
		            			});
		            			continue;
		            		}
		            		else if(paramClass.getName().contains("int")){
		            			Object argValue = args.get(listIndex);
                                ToyLog.d("inarg name = "+argValue.getClass());
		            			if (argValue.getClass().getName().contains("double")||argValue.getClass().getName().contains("Double")) {
									arrObjs.add(Integer.valueOf (((Double) argValue).intValue()));
								} else if (argValue.getClass().getName().contains("String")) {
									arrObjs.add(Integer.valueOf(Integer.parseInt((String) argValue)));
								} else {
									arrObjs.add(argValue);
								}
		            		}
		            		else if(paramClass.getName().contains("long") || paramClass.getName().contains("Long")){
		            			Object argValue = args.get(listIndex);
                                ToyLog.d("inarg name = " + argValue.getClass());
		            			if (argValue.getClass().getName().contains("double")||argValue.getClass().getName().contains("Double")) {
									arrObjs.add(Long.valueOf (((Double) argValue).longValue()));
								} else if (argValue.getClass().getName().contains("String")) {
									arrObjs.add(Long.valueOf(Long.parseLong((String) argValue)));
								} else {
									arrObjs.add(argValue);
								}
		            		}
		            		else if(paramClass.getName().contains("double") || paramClass.getName().contains("Double")){
		            			Object argValue = args.get(listIndex);
                                ToyLog.d("inarg name = "+argValue.getClass());
		            			if (argValue.getClass().getName().contains("double")||argValue.getClass().getName().contains("Double")) {
									arrObjs.add(Double.valueOf (((Double) argValue).doubleValue()));
								} else if (argValue.getClass().getName().contains("String")) {
									arrObjs.add(Double.valueOf(Double.parseDouble((String) argValue)));
								} else {
									arrObjs.add(argValue);
								}
		            		}
                            else if(paramClass.getName().contains("boolean") || paramClass.getName().contains("Boolean")){
                                Object argValue = args.get(listIndex);
                                ToyLog.d("inarg name = "+argValue.getClass());
                                if (argValue.getClass().getName().contains("String")){
                                    arrObjs.add(Boolean.valueOf (Boolean.parseBoolean((String) argValue)));
                                }
                                else{
                                    arrObjs.add(argValue);
                                }
                            }
		            		else{
                                // Other types, such as String or List, are passed as Gson produced
                                // them; invoke rejects a mismatched type with
                                // IllegalArgumentException.
                                Object argValue = args.get(listIndex);
                                arrObjs.add(argValue);
		            		}
		            		listIndex++;
		                }
		                // The call runs later on the UI thread, so ExecuteMethod returns first.
		                // Exceptions are only printed and never reported to Unity, including those
		                // thrown by the SDK method itself and wrapped in
		                // InvocationTargetException.
		                act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									method.invoke(account, arrObjs.toArray());
									
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}
								
							}
						});						
						return;
            		}
		    	}
	        }
        }
    	
    }

	/**
	 * Lifecycle events of the Unity activity are forwarded unchanged to the SDK.
	 */
	public void onActivityCreated(Activity act, Bundle bundle) {
		account.onActivityCreated(act, bundle);
	}
	
	public void onNewIntent(Intent intent){
		account.onNewIntent(intent);
	}

	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		// Passes the most recent login listener, so login flows that finish through an activity
		// result report under that call's id; it is null if no login-type call has been made.
		account.onActivityResult(act,requestCode,resultCode,data, loginListener);
	}

	public void onRequestPermissionsResult(Activity act,
											   int requestCode,
											   String [] permissions,
											   int [] grantResults) {
		account.onRequestPermissionsResult(act,requestCode,permissions,grantResults);
	}

    public void showEndingBanner(Activity act, final String callId)
    {
		// Each banner event goes to its own Unity method, all tagged with callId; dismiss and exit
		// carry an empty payload.
		account.showEndingBanner(act, new NPEndingBannerListener() {
			@Override
			public void onBannerClick(Activity bannerActivity,final String landInfo) {
				UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnEndingBannerClick", landInfo+"$"+callId);
				ToyLog.d("onbannerclick "+landInfo);

			}

			@Override
			public void onFailed(NXToyResult result) {
				UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnEndingBannerFailed", new Gson().toJson(result)+"$"+callId);
				ToyLog.d(result.toString());

			}

			@Override
			public void onDismissBanner() {
				UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnEndingBannerDismiss", "$"+callId);
				ToyLog.d("onDismissBanner");
			}

			@Override
			public void onExit(Activity act) {
				UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnEndingBannerExit", "$"+callId);
				ToyLog.d("OnExit");
			}
		});
    }

    /** 유니티에서 호출되는 함수
     * 설정된 LOCALE 값을 리턴한다.
     * @return
     */
    public NXLocale.LOCALE getLocale() {
        // This getter and those below return the SDK value directly to the caller instead of going
        // through UnitySendMessage.
        return account.getLocale();
    }

    /** 유니티에서 호출되는 함수
     * 설정된 COUNTRY 값을 리턴한다.
     * @return
     */
    public NXLocale.COUNTRY getCountry() {
        return account.getCountry();
    }

    /** 유니티에서 호출되는 함수
     * 현재 로그인되어 있는 타입을 리턴한다.
     *
     * @return
     */
    public int getLoginType() {
        return account.getLoginType();
    }
    
    /** 유니티에서 호출되는 함수
     * 유일한 String값을 리턴
     *
     * @return
     */
    public String getUUID(){
    	return account.getUUID();
    }

    /** 유니티에서 호출되는 함수
     * GamePlatform 사용 여부값을 리턴
     *
     * @return
     */
    public boolean isEnableGamePlatform() {
        return account.isEnableGamePlatform();
    }

    /** 유니티에서 호출되는 함수
     * 설정한 옵션 값을  JSONString으로 리턴
     *
     * @return  JSONString
     */
    public String getNpOptionJsonStr(){
        // Serializes the current options with Gson so Unity can read them as a JSON string.
        return new Gson().toJson(account.getOptions());
    }

    /** 유니티에서 호출되는 함수
     * 설정된 COUNTRY 값에서 LETTERCODE 값을 리턴한다.
     * @return
     */
    public String getCountryLetterCode() {
        return account.getCountryLetterCode();
    }
    
    /** 유니티에서 호출되는 함수
     * Funnel log 기록 전송
     * @param jsonArgs
     */
    public boolean sendFunnel(String jsonArgs){
    	// Parsed the same way as in ExecuteMethod: jsonArgs must be a JSON array of strings, with
    	// the funnel name first and optional info second. An empty string yields an empty list, on
    	// which args.get(0) throws.
    	List<Object> args = null;
    	try{
    		if(jsonArgs.equals(""))
    			args = new ArrayList<Object>();
    		else{
				args = new Gson().fromJson(jsonArgs, List.class);
    		}
    	}
    	catch (Exception e){
    		ToyLog.d(e.toString());
    	}
    	    	
    	String funnelName 		= (String) args.get(0);
    	String funnelInfo 		= null;
    	
    	if(args.size() > 1){
    		funnelInfo = (String) args.get(1);
    	}
    	
    	return account.sendFunnel(funnelName, funnelInfo);   
    }
    
    /** 유니티에서 호출되는 함수
     * NX 로그 전송
     * @param jsonArgs
     */
    public boolean sendNXLog(String jsonArgs){
    	List<Object> args = null;
    	try{
    		if(jsonArgs.equals(""))
    			args = new ArrayList<Object>();
    		else{
				args = new Gson().fromJson(jsonArgs, List.class);
    		}
    	}
    	catch (Exception e){
    		ToyLog.d(e.toString());
    	}
    	    	
    	// Both elements are required and must be JSON strings.
    	String type 		= (String) args.get(0);
    	String logData 		= (String) args.get(1);    	
    	
    	return account.sendNXLog(type, logData);    	
    }
    
    /** 유니티에서 호출되는 함수
     * 로그 전송
     * @param jsonArgs
     */
    public boolean sendLog(String jsonArgs){
    	List<Object> args = null;
    	try{
    		if(jsonArgs.equals(""))
    			args = new ArrayList<Object>();
    		else{
				args = new Gson().fromJson(jsonArgs, List.class);
    		}
    	}
    	catch (Exception e){
    		ToyLog.d(e.toString());
    	}
    	    	
    	// Expects the same two-string array as sendNXLog.
    	String type 		= (String) args.get(0);
    	String logData 		= (String) args.get(1);    	
    	
    	return account.sendLog(type, logData);    	
    }
    
    /** 유니티에서 호출되는 함수
     * 한 번만 기록되는 로그 전송
     * @param jsonArgs
     */
    public boolean sendOnlyOnceLog(String jsonArgs){
    	List<Object> args = null;
    	try{
    		if(jsonArgs.equals(""))
    			args = new ArrayList<Object>();
    		else{
				args = new Gson().fromJson(jsonArgs, List.class);
    		}
    	}
    	catch (Exception e){
    		ToyLog.d(e.toString());
    	}
    	    	
    	// Expects the same two-string array as sendNXLog.
    	String type 		= (String) args.get(0);
    	String logData 		= (String) args.get(1);    	
    	
    	return account.sendOnlyOnceLog(type, logData);    	
    }
    
    /** 유니티에서 호출되는 함수
     * 스테이지 로그 전송
     * @param jsonArgs
     */
    public boolean sendStageLog(String jsonArgs){
    	List<Object> args = null;
    	try{
    		if(jsonArgs.equals(""))
    			args = new ArrayList<Object>();
    		else{
				args = new Gson().fromJson(jsonArgs, List.class);
    		}
    	}
    	catch (Exception e){
    		ToyLog.d(e.toString());
    	}
    	    	
    	// stageCode stays 0 unless args[0] is a string holding an integer. ["7","boss"] gives 7,
    	// while a JSON number 7 arrives as Double, fails the String cast inside the try, and
    	// leaves 0.
    	int stageCode 		= 0;
    	try{
    		stageCode = Integer.parseInt((String)args.get(0));
    	}
    	catch(Exception e){
    		
    	}    	
    	String comment 		= (String) args.get(1);    	
    	
    	return account.sendStageLog(stageCode, comment);
    }
    
    /**
     * 유니티에서 호출되는 함수
     * Error Log 삽입
     * @param jsonArgs
     */
    public boolean sendErrorLog(String jsonArgs){
    	List<Object> args = null;
    	try{
    		if(jsonArgs.equals(""))
    			args = new ArrayList<Object>();
    		else{
				args = new Gson().fromJson(jsonArgs, List.class);
    		}
    	}
    	catch (Exception e){
    		ToyLog.d(e.toString());
    	}
    	    	
    	// Same rule as sendStageLog: the error code must be sent as an integer string, otherwise 0
    	// is used.
    	int errorCode 		= 0;
    	try{
    		errorCode = Integer.parseInt((String)args.get(0));
    	}
    	catch(Exception e){
    		
    	}    	
    	String comment 		= (String) args.get(1);    	
    	
    	return account.sendErrorLog(errorCode, comment);
    }

    /**
     * Delegates directly, and the SDK's answer is returned synchronously.
     */
    public boolean isAvailableOfferwall() {
        return account.isAvailableOfferwall();
    }
}
