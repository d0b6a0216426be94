/*
 * Plain data holder for one game entry: world id, npsn, character id and a string-keyed meta map.
 */
package kr.co.callalin.npaccount.games.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.Map;

public class NXPGameMetaInfo extends NXClassInfo {
	public String    worldId;
	public String    npsn;
	public String    characterId;
	public Map<String,String> meta;
}
