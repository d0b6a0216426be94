package com.callalin.core.session.model;

/**
 * One term of service as the server sends it. isAgree is 0 or 1; isOptional is -1 when unset.
 */
public class NXToyTerm {
    public int termID;
    public String title;
    public String contents;
    public int isAgree;
    public int isUpdate;
    public int isOptional = -1;
}
