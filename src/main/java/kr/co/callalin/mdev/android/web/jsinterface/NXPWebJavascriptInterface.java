package kr.co.callalin.mdev.android.web.jsinterface;

/**
 * An object a web page reaches from JavaScript, under the name getName() gives.
 */
public interface NXPWebJavascriptInterface {
    /**
     * The page's script reaches the object as a global of this name. A second object with the same
     * name replaces the first.
     */
    String getName();
}
