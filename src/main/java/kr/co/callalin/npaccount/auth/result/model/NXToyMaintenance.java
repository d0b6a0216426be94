package kr.co.callalin.npaccount.auth.result.model;


/**
 * Model that Gson fills from the server answer.
 */
public class NXToyMaintenance {
}
