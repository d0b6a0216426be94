/*
 * Immutable pair of a platform device id and the kind of id it is, both set once in the
 * constructor.
 */
package com.lanlevel.nxsignal.event;

/**
 * The platform device id and its kind.
 */
public class NxPlatformDeviceIdInfo {
    private final String id;
    private final String idType;

    public NxPlatformDeviceIdInfo(String id, String idType) {
        this.id = id;
        this.idType = idType;
    }

    public String getId() {
        return id;
    }

    public String getIdType() {
        return idType;
    }
}
