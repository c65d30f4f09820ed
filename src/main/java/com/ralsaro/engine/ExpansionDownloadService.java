/*
 * Configures the Play expansion-file downloader service and offers two static helpers. One checks
 * that every listed expansion file is already on the device; the other opens a named entry inside
 * an expansion zip as a stream.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.InputStream;

public class ExpansionDownloadService extends DownloaderService
{
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    public static final byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private final static String ExpLog = "EXPANSION";
    
    /**
     * Describes one expected expansion file by its main flag, version and byte size, which
     * together name the file and check it on disk.
     */
    public static class XAPKFile {
    	
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;
        
        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
    
    /**
     * Stops at the first file that is missing or has a different size; an empty array returns
     * true.
     */
    public static boolean expansionFilesDelivered(Context context, XAPKFile[] xAPKS) {
    	
        for (XAPKFile xf : xAPKS) {
        	
            String fileName = Helpers.getExpansionAPKFileName(context, xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist(context, fileName, xf.mFileSize, false)) {
                return false;
            }
        }
        
        return true;
    }
    
    
    /**
     * The file opened follows expansionFile.mIsMain, whatever the method name says. Any exception
     * is logged and null is returned, so callers must check for null.
     */
    public static InputStream getFileFromMainExpansion(Context context, XAPKFile expansionFile, String metaAssetName)
    {
       	String mainFileName = Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, expansionFile.mIsMain, expansionFile.mFileVersion));
    	ZipResourceFile expasionFile = null;
        InputStream fileStream = null;
    	try
    	{
    		expasionFile = new ZipResourceFile(mainFileName);
           	fileStream = expasionFile.getInputStream(metaAssetName);
    	}
    	catch (Exception e)
    	{
    		Log.e(ExpLog, e.toString());
    		e.printStackTrace();
    	}

        return fileStream;
    }
    
    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }
    
    @Override
    public byte[] getSALT() {
        return SALT;
    }
    
    @Override
    public String getAlarmReceiverClassName() {
        return AlarmReceiver.class.getName();
    }
}
