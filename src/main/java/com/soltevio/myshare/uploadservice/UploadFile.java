/*
 * A Realm-stored record for one part of an upload. It holds the cloud key and path of the file,
 * the upload id, a start offset, the part number, and that part's MD5 and URL. The full
 * constructor sets every field except fileID and bestPartSize, which keep their initializer
 * values. The empty constructor leaves all fields at their defaults, the form Realm needs to
 * create managed objects. Every other member is a plain getter or setter over one field.
 */
package com.soltevio.myshare.uploadservice;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.UUID;

@RealmClass
public class UploadFile extends RealmObject
{
    @PrimaryKey
    private String fileID = UUID.randomUUID().toString();     //file 的ID
    /**
     * 1024 * 1024 = 1,048,576 bytes (1 MiB) unless setBestPartSize changes it.
     */
    private int bestPartSize = 1024 * 1024;  // 建议块大小


    private String fileKey; 

    // part我们需知道的相关内容
    private String fileName;
    private String pathName;
    private String uploadId;
    /**
     * Declared long so offsets above the int limit (about 2.1 billion) still fit.
     */
    private long   fileBeginIndex;
    private int  partNum;
    private String partMd5; // 这里是相应的part的MD5
    private String fileUrl; // 相应part的url

    /**
     * in_cloudKey is stored as fileKey; fileID and bestPartSize are not parameters and keep their
     * defaults.
     */
    public UploadFile( String in_cloudKey, String in_fileName, String in_pathName,
                       String in_uploadID,long in_iFileBeginIndex ,int  in_iPartNum, String in_sPartMD5 , String in_sFileURL)
    {
        fileKey = in_cloudKey; 
        fileName = in_fileName; 
        pathName = in_pathName;

        uploadId = in_uploadID; 
        fileBeginIndex = in_iFileBeginIndex;
        partNum = in_iPartNum;
        partMd5  = in_sPartMD5;

        fileUrl =  in_sFileURL;
    }
    public UploadFile()
    {
    }
    
     public String getFileKey()
     {
         return fileKey;
     }

     public void setFileKey( String in_sFileKey)
     {
         fileKey = in_sFileKey;
     }
     public String  getFileName()
     {
         return fileName;
     }
     public void setFileName( String  in_sFileName)
     {
         fileName = in_sFileName;
     }

     public String getUploadId()
     {
         return uploadId;
     }

     public void setUploadId( String in_sUploadId)
     {
         uploadId = in_sUploadId;
     }

     public long getFileBeginIndex()
     {
         return fileBeginIndex;
     }
     public void setFileBeginIndex( long in_iFileBeginIndex)
     {
         fileBeginIndex = in_iFileBeginIndex;
     }
     public int getPartNum()
     {
         return partNum; 
     }
     public void setPartNum( int in_iPartNum)
     {
         partNum = in_iPartNum;
     }
     public String getPartMd5()
     {
         return partMd5;
     }
     public void setPartMd5( String in_sPartMd5)
     {
         partMd5 = in_sPartMd5;
     }
     public String getFileUrl()
     {
         return fileUrl;
     }
     public void setFileUrl( String in_sFileUrl)
     {
         fileUrl = in_sFileUrl;

     }
     public String getPathName()
     {
         return pathName;
     }
     public void setPathName( String in_sPathName)
     {
         pathName = in_sPathName;

     }
     public String getFileID()
     { 
         return fileID;
     }
     public void setFileID( String in_sFileID)
     {
         fileID = in_sFileID;
     }
    
     public int getBestPartSize()
     {
         return bestPartSize;
     }

     public void setBestPartSize( int in_iBestPartSize)
     {
         bestPartSize = in_iBestPartSize;
     }


}
