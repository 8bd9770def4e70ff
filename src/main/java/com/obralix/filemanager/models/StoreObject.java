/*
 * Plain holder of the storage figures for both volumes. Its public fields let Gson write and read
 * them by name when StoreCache saves and loads. The internal and SD card fields mirror each other
 * one for one.
 */
package com.obralix.filemanager.models;

/**
 * Storage figures: totals and free space in GB, category sizes in bytes.
 */
public class StoreObject {
    public double totalInternal;
    public double freeInternal;
    public long totalImageInternal;
    public long totalAudioInternal;
    public long totalVideoInternal;
    public long totalDocumentInternal;
    public long totalAppInternal;
    public long totalOthersInternal;

    public double totalSdcard;
    public double freeSdcard;
    public long totalImageSdcard;
    public long totalAudioSdcard;
    public long totalVideoSdcard;
    public long totalDocumentSdcard;
    public long totalAppSdcard;
    public long totalOthersSdcard;
}
