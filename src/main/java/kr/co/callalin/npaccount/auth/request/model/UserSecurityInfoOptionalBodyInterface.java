/*
 * Contract for objects that produce a user security info request body as a map.
 */
package kr.co.callalin.npaccount.auth.request.model;

import java.util.HashMap;

public interface UserSecurityInfoOptionalBodyInterface {
	HashMap<String, Object> getUserSecurityInfoBody();
}
