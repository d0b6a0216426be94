/*
 * Lets a service key supplied at runtime override the values from NXPDefaultApplicationConfig.
 * Each getter returns its stored field once setServiceKey has succeeded, and falls back to the
 * superclass while the field is still null. setServiceKey takes the service, client and game IDs
 * from positions 0, 1 and 2 of the key.
 */
package kr.co.callalin.npaccount;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPContextInterface;
import com.callalin.core.android.NXPDefaultApplicationConfig;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToyApplicationInfoUtil;

public class NXPToyApplicationConfig extends NXPDefaultApplicationConfig {

    private String serviceKey;
    private String serviceId;
    private String clientId;
    private String gameId;

    public NXPToyApplicationConfig(NXPContextInterface contextInterface) {
        super(contextInterface);
    }

    private NXPToyApplicationConfig(){
        super(NXPApplicationManager.getInstance());
    }

    @Override
    public String getServiceKey() {
        return null == serviceKey ? super.getServiceKey() : serviceKey;
    }

    @Override
    public String getServiceId() {
        return null == serviceId ? super.getServiceId() : serviceId;
    }

    @Override
    public String getClientId() {
        return null == clientId ? super.getClientId() : clientId;
    }

    @Override
    public String getGameId() {
        return null == gameId ? super.getGameId() : gameId;
    }

    public boolean setServiceKey(String serviceKey) throws IllegalArgumentException {
        String serviceIdValue;
        String clientIdValue;
        String gameIdValue;

        // All three parts are read before any field is written, so an invalid key returns false
        // and leaves the previous key and IDs in place. Only an exception from the lookup marks a
        // key as invalid.
        try{
            serviceIdValue = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 0);
            clientIdValue = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 1);
            gameIdValue = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 2);
        }catch (Exception e){
            ToyLog.d("Invalid ServiceKey: " + serviceKey + ". Exception: " + e.toString());
            e.printStackTrace();
            return false;
        }

        this.serviceKey = serviceKey;
        this.serviceId = serviceIdValue;
        this.clientId = clientIdValue;
        this.gameId = gameIdValue;

        return true;
    }
}
