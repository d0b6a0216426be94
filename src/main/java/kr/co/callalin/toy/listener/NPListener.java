/*
 * A single callback, onResult, through which an operation hands back its NXToyResult.
 */
package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

public interface NPListener {
    void onResult(NXToyResult result);
}
