/*
 * Interface that adds nothing to NPListener and only gives that callback its own distinct type.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.toy.listener.NPListener;

public interface NXPGooglePlayGameConnectListener extends NPListener {
}
