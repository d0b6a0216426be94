package com.callalin.core.session.model;

import java.util.List;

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
    /** Terms version 2: 0 required, 1 optional. */
    public int optional;
    /** The policy kinds the term stands for (such as ad push), when it stands for any. */
    public List<String> type;
}
