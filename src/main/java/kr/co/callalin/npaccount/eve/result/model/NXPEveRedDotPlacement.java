/*
 * One placement entry in a red-dot reply: its id and whether its red dot is on.
 */
package kr.co.callalin.npaccount.eve.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXPEveRedDotPlacement extends NXClassInfo {

    public boolean reddot;
    public String placementId;
}
