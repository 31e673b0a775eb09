/*
 * Uploads one local file to an object store in parts through a multipart protocol. An init POST
 * obtains an upload id, each later call to advance reads and PUTs one part, and a final POST lists
 * every part's ETag to finish the upload and produce the file URL. The file key, upload id, byte
 * offset, next part number, joined ETags, part size and URL are all written to a Realm-managed
 * UploadFile inside transactions, so an UploadAction built later from the same record resumes
 * where the last one stopped. Each request is signed by sending its canonical string to a server
 * endpoint that returns the Authorization value. doOssHttp packs every outcome as
 * "status:message", which each step splits at the first colon.
 */
package com.soltevio.myshare.uploadservice;

import android.text.TextUtils;

import com.soltevio.myshare.log.CDVLog;
import com.soltevio.myshare.utils.CorePlatformAPI;
import com.soltevio.myshare.utils.ResponseMsg;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UploadAction {
	
	static final String tag = "UploadAction";
	/**
	 * The helpers i, d and e forward to CDVLog at info, debug and error level, all under the
	 * shared tag.
	 */
	private static void i(String msg) {
		CDVLog.i(tag, msg);
	}
	
	private static void d(String msg) {
		CDVLog.d(tag, msg);
	}
	
	private static void e(String msg) {
		CDVLog.e(tag, msg);
	}
	
	/**
	 * Sent both to getOssUploadUrl, when the server time is fetched, and as the Access_Token
	 * header on signature requests.
	 */
	private static final 	String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
	private String			mFileKey = null;
	private String			mPathName = null;
	/**
	 * Read from disk in the constructor, not from the record; advance compares mFileBeginIndex
	 * with it to decide whether parts remain.
	 */
	private long			mFileLength;
	/**
	 * After each accepted part this equals the sum of uploaded part sizes and is persisted, so a
	 * resumed upload reads from here.
	 */
	private long			mFileBeginIndex;   //file is uploading from mFileBeginIndex;
	/**
	 * Empty until an init request succeeds; advance uses that emptiness to choose the init step.
	 */
	private String			mUploadId = null;
	/**
	 * 1-based number of the next part to send, placed in the query string; set to 1 after init and
	 * incremented only after a part is accepted.
	 */
	private int				mPartNum;
	/**
	 * ETags in upload order, so index i belongs to part i+1, which domCreateXML relies on.
	 * Persisted as "a:b:" with a trailing colon; the constructor's split drops the trailing empty
	 * string, so the list is restored unchanged.
	 */
	private ArrayList<String>	mListMd5 = new ArrayList<String>();
	/**
	 * setPartsize changes this after each part, clamped to 100 KiB to 4 MiB, except that a sub-100
	 * KiB part that succeeds leaves it as it was.
	 */
	private int				mBestPartSize;  // size of each uploaded part
	private String			mFileUrl = null;
	/**
	 * Host part of every URL; the text before its first dot is taken as the bucket name used in
	 * the signed resource.
	 */
	private String 			mOssLocation = null;
	private String 			mBucketName = null;
	private boolean			mIsNeedServerTime = false;
	
	/**
	 * db must be the Realm that manages uploadFile; every write is guarded by isValid, so a record
	 * that was deleted cancels the transaction instead of being written.
	 */
	private Realm			db = null;
	private UploadFile		uploadFile;
	/**
	 * Throws when the file at the stored path is missing, not a regular file or unreadable, so no
	 * step ever runs without a readable source.
	 */
	public UploadAction(Realm db, UploadFile uploadFile, String OssLocation, boolean bNeedServerTime, int bestSize) throws Exception{
		this.db = db;
		this.uploadFile = uploadFile;
		mOssLocation = OssLocation;
		// The dot is escaped because split takes a regex; a location "a.b.c" gives bucket "a", and
		// one without dots gives the whole string.
		String[] url = mOssLocation.split("\\.");
		mBucketName = url[0];
		mIsNeedServerTime = bNeedServerTime;
		
		// Only a record without a key is treated as new; a resumed record keeps its key, so the
		// object name stays the same across restarts, and bestSize is applied only in this branch.
		if(TextUtils.isEmpty(uploadFile.getFileKey())) {
			db.beginTransaction();
			if(uploadFile.isValid()){
				String fileName = uploadFile.getFileName();
				int dotIndex = fileName.lastIndexOf(".");
				// The key is a random UUID plus the original extension including its dot, e.g.
				// "clip.mp4" gives "<uuid>.mp4"; a name with no dot gives no suffix.
				String suffix = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
			    uploadFile.setFileKey(UUID.randomUUID().toString() + suffix);
			    uploadFile.setBestPartSize(bestSize);
			    db.commitTransaction();
			}else {
				db.cancelTransaction();
			}
		}
		mFileKey = uploadFile.getFileKey();
		mPathName = uploadFile.getPathName();
		mPartNum = uploadFile.getPartNum();
		mFileBeginIndex = uploadFile.getFileBeginIndex();
		mFileUrl = uploadFile.getFileUrl();
		String partMd5 = uploadFile.getPartMd5();
		// An empty stored string leaves the list empty, matching an upload with no accepted parts.
		if(!TextUtils.isEmpty(partMd5)){
			String[] md5 = partMd5.split(":");
			for (String aMd5 : md5) {
				mListMd5.add(aMd5);
			}
		}
		mUploadId = uploadFile.getUploadId();
		mBestPartSize = uploadFile.getBestPartSize();
		
		File file = new File(mPathName);
		if(!file.exists() || !file.isFile() || !file.canRead()) {
			e("open File faile+" + mPathName);
			throw new Exception("open File failed");
		}
		// The length is fixed here; offsets and progress are measured against this value for the
		// life of the object.
		mFileLength = file.length();
	}
	
	/*
	 * this function return the progress (e.g. 0.1 ==10%), 2 when the upload is complete, -1 on failure
	 */
	public double advance () {
		// Each call performs one network step chosen from state: no upload id means init, an
		// offset below the length means send one part, otherwise complete. With a zero-length
		// file, init is followed directly by completion with an empty part list.
		if(TextUtils.isEmpty(mUploadId)) {
			try {
				 // ossInitUpload returns 0 or 1, not an HTTP code; 1 means a non-200 reply, and
				 // parse or I/O errors land in the catch below.
				 int httpCode = ossInitUpload();
				if(httpCode == 1) {
					e("Advance ossInitUpload failed");
					return -1;
				}else {
					
					// The upload id is stored with offset 0 and part 1, so a restart begins at the
					// first part. If the reply had no UploadId element, mUploadId is "" and the
					// next call runs init again.
					db.beginTransaction();
					if(uploadFile.isValid()){
						uploadFile.setUploadId(mUploadId);
						uploadFile.setFileBeginIndex(0);
						uploadFile.setPartNum(1);
						db.commitTransaction();
					}else {
						db.cancelTransaction();
					}
					mPartNum = 1;
					
					return 0;
				}
			}catch(Exception e) {
				e("Advance ossInitUpload Exceptiond+" + e.toString());
				return -1;
			}
		}else if(!TextUtils.isEmpty(mUploadId) && mFileBeginIndex < mFileLength ){
			try {
					long uploadSize, readLen;
					FileInputStream fis = null;
					// The part size is the smaller of the best size and the remaining bytes, e.g.
					// length 250000, offset 204800, best 102400 gives 45200, the final part.
					if(mBestPartSize < (mFileLength - mFileBeginIndex)){
						uploadSize = mBestPartSize;
					} else {
						uploadSize = mFileLength - mFileBeginIndex;
					}
					d("Advance ossPutUpload mBestPartSize:" + mBestPartSize + ", uploadSize:" + uploadSize);
					byte[] byteRead = null;
					// The int cast holds because uploadSize never exceeds mBestPartSize, itself an
					// int.
					int readSize = (int) uploadSize;
					try{
						byteRead = new byte[readSize];
					}catch(OutOfMemoryError outOfMemoryError) {
						while (byteRead == null) {  
						    Runtime.getRuntime().gc();//通知GC请求做垃圾回收工作  
						    Runtime.getRuntime().runFinalization();//请求运行未被运行的任何对象的 finalization  
						    byteRead = new byte[readSize];
						}
					}
					// The file is opened fresh on every call and skipped to the offset; the single
					// read must fill the buffer, or the step returns -1 without touching the
					// server.
					fis = new FileInputStream(mPathName);
					fis.skip(mFileBeginIndex);
					readLen = fis.read(byteRead, 0, (int) uploadSize);
					if(readLen < uploadSize) {
						e("Advance fileread failed,readlen=" + readLen + "<" + uploadSize);
						fis.close();
						return -1;
					}
					fis.close();
					// ossPutUpload sends the part under the current mPartNum and, on success,
					// appends its ETag to mListMd5.
					String retUpload = ossPutUpload(byteRead, (int) uploadSize);
					if(retUpload.equals("OK")) {
						// Offset and part number advance only after acceptance, so a failed part
						// is retried with the same number and bytes on the next call.
						mFileBeginIndex += uploadSize;
						mPartNum ++;
						String sMd5 = "";
						// Joins the ETags with a trailing colon, the form the constructor splits
						// back apart.
						for(Iterator<String> iterator = mListMd5.iterator(); iterator.hasNext();) {  
							sMd5 = sMd5 + iterator.next() + ":";
					    }  
						
						// Offset, part number and ETags are written in one transaction, so a
						// resume never sees them out of step.
						db.beginTransaction();
						if(uploadFile.isValid()){
							uploadFile.setFileBeginIndex(mFileBeginIndex);
							uploadFile.setPartNum(mPartNum);
							uploadFile.setPartMd5(sMd5);
							db.commitTransaction();
						}else {
							db.cancelTransaction();
						}
						
						// E.g. 204800 of 409600 bytes gives 0.5; after the last part this is 1.0,
						// and only the following call completes the upload.
						return (double)mFileBeginIndex/mFileLength;
					}else {
						e("Advance ossPutUpload failed");
						return -1;
					}
			}catch(Exception e) {
				e("Advance ossPutUpload Exceptiond+" + e.toString());
				return -1;
			}
		}else if(!TextUtils.isEmpty(mUploadId) && mFileBeginIndex >= mFileLength) {
			try {
				// On success the URL is persisted and 2 is returned; on any failure the state is
				// kept, so a later call retries the completion.
				String retCompleteUpload = ossCompleteUpload();
				if(retCompleteUpload.equals("OK")){
					
					db.beginTransaction();
					if(uploadFile.isValid()){
						uploadFile.setFileUrl(mFileUrl);
						db.commitTransaction();
					}else {
						db.cancelTransaction();
					}
					
					return 2;
				}else{
					e("Advance ossCompleteUpload failed");
					return -1;
				}
			}catch(Exception e) {
				e("Advance ossCompleteUpload Exceptiond+" + e.toString());
				return -1;
			}
		}
		
		return -1;
	}
	
	public String endUpload () {
		
		// Null until completion succeeds here or a persisted URL was loaded from the record in the
		// constructor.
		return mFileUrl;
	}
	
	private int ossInitUpload() throws ParserConfigurationException, SAXException, IOException {
		// POST with "?uploads" and 30 s connect and read timeouts; a 200 reply carries the upload
		// id as XML.
		String httpReturn = doOssHttp("init", "?uploads", 30000, 30000, 0, null);
		// Splits "status:message" at the first colon only, so colons inside the message are kept.
		String returnStatus = httpReturn.substring(0, httpReturn.indexOf(":"));
		int status = Integer.valueOf(returnStatus);
		String responseMsg = httpReturn.substring(httpReturn.indexOf(":") + 1);
		
		if(status == HttpStatus.SC_OK){
			InputStream sbXml = new ByteArrayInputStream(responseMsg.getBytes("UTF-8")); 
	         // 创建一个解析xml的工厂对象
	        DocumentBuilderFactory  factory=DocumentBuilderFactory.newInstance();
	        // 解析xml
	        DocumentBuilder builder=factory.newDocumentBuilder();
	        // external entities in the response resolve to nothing
	        builder.setEntityResolver(new EntityResolver() {
	        	@Override
	        	public InputSource resolveEntity(String publicId, String systemId) {
	        		return new InputSource(new StringReader(""));
	        	}
	        });
	        // 获得xml中的文档对象
	        Document document=builder.parse(sbXml);
	        // 获得根元素结点
	        Element root=document.getDocumentElement();
	        // 得到根元素下的全部子结点
	        mUploadId = parse(root, "UploadId");
	        sbXml.close();
	        return 0;
		}else {
			 e("OssInitUpload http failed+" +  httpReturn);
		     return 1;
		}
	}
	
	
	/*
	 * return whether the part upload http connection is success.
	 */
	private String ossPutUpload(byte[] data, int partSize) {
		if(TextUtils.isEmpty(mUploadId)) { 
			e("ossPutUpload mUploadId == null");
			return "failed";
		}
		// Parts get 60 s connect and read timeouts, twice those of init and complete.
		String httpReturn = doOssHttp("upload", "?partNumber=" + mPartNum + "&uploadId=" + mUploadId, 60000, 60000, partSize, data);
		String returnStatus = httpReturn.substring(0, httpReturn.indexOf(":"));
		int status = Integer.valueOf(returnStatus);
		String responseMsg = httpReturn.substring(httpReturn.indexOf(":") + 1);
		if(status == HttpStatus.SC_OK){
			// The ETag header value has its double quotes stripped before it is stored.
			String partMD5 = responseMsg.replace("\"", "");
			mListMd5.add(partMD5);
			return "OK";
		}else {
			e("ossPutUpload http failed+" + responseMsg);
		     return "failed";
		}
	}
	
	
	/*
	 * return wheather upload complete http connection is success.
	 */
	private String ossCompleteUpload() throws UnsupportedEncodingException {
		if(TextUtils.isEmpty(mUploadId)) { 
			e("ossCompleteUpload mUploadId == null");
			return "failed";
		}
		// The body lists every stored ETag in order, numbered from 1.
		String strBody = domCreateXML(mListMd5);
		String httpReturn = doOssHttp("complete", "?uploadId=" + mUploadId, 30000, 30000, 0, strBody.getBytes());
		String returnStatus = httpReturn.substring(0, httpReturn.indexOf(":"));
		int status = Integer.valueOf(returnStatus);
		String responseMsg = httpReturn.substring(httpReturn.indexOf(":") + 1);
		
		// Both 200 and 404 produce the URL and count as success here.
		if(status == HttpStatus.SC_OK || status == HttpStatus.SC_NOT_FOUND ) {
			String encodefileKey;
			encodefileKey = URLEncoder.encode(mFileKey,"utf-8");
			encodefileKey = encodefileKey.trim();
			mFileUrl = "http://" + mOssLocation + "/" + encodefileKey;
			return "OK";
		}else {
			e("ossCompleteUpload ossComplete failed + " + responseMsg);
		     return "failed";
		}
	}
	
	
	/**
	 * The canonical string travels URL-encoded in the ContentToken header; a 200 body, trimmed,
	 * becomes the Authorization value. Only an exception yields "failed"; any other status returns
	 * the raw body, and doOssHttp checks just for "failed".
	 */
	private String getHmacSha1Signature(String srcString, String sAccessToken){
		GetMethod method = null;
		String returnInfo = null;
					
		String authUrl = CorePlatformAPI.SERVER_URL + "uploadfile/rest/FileServer/IDAuthToken";
		try { 	
				method = new GetMethod(authUrl);				
				method.setRequestHeader("ContentToken", 
						URLEncoder.encode(srcString, "UTF-8"));
				method.setRequestHeader("Access_Token", sAccessToken);
				HttpClient httpClient = new HttpClient();
				httpClient.getParams().setContentCharset("utf-8");
				int statusCode = httpClient.executeMethod(method);
				if (statusCode == HttpStatus.SC_OK) {
					String strSignature = method.getResponseBodyAsString();
					returnInfo = strSignature.trim();
				}else {
					String responseMsg = method.getResponseBodyAsString();
					returnInfo = responseMsg;
				}
		} catch (Exception e) {
			e("getHmacSha1Signature " + e.toString());
			return "failed";
		} finally {
			// Releasing in finally frees the connection on every path, including the exception
			// path.
			if(method!=null) method.releaseConnection();
		}
		
		return returnInfo;
	}
	
	
	/** 
     * Returns the text of the last child node of element named choose, or an empty string.
     * @param element 需要解析的根元素节点 
     */  
    private String parse(Element element, String choose)  
    {  
    	// The loop keeps overwriting, so the last matching child wins; with no match the result is
    	// "".
    	String uploadID = "";
        NodeList nodelist=element.getChildNodes();  
        int size=nodelist.getLength();  
        for (int i = 0; i < size; i++)  
        {  
            Node childNode=nodelist.item(i);  
            String tagName = childNode.getNodeName();
            if (tagName.equals(choose))  
            {  
            	uploadID = childNode.getTextContent();
            	i("info: UploadId" + uploadID);
            } 
        }  
        return uploadID;
    }  
    
    /**
     * Builds CompleteMultipartUpload with one Part per ETag, holding PartNumber i+1 and its ETag,
     * so list order must match upload order. Any exception yields null, which makes
     * ossCompleteUpload throw on getBytes; advance catches that and returns -1.
     */
    private String domCreateXML(ArrayList<String> listMd5) {
    	String xmlWriter = null;
    	try {
	        // 创建一个解析xml的工厂对象
	        DocumentBuilderFactory  factory=DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder=factory.newDocumentBuilder();
	        // 创建一个dom对象
	        Document  doc=builder.newDocument();
	        
	        //创建根元素
            Element eleRoot = doc.createElement("CompleteMultipartUpload");
            doc.appendChild(eleRoot);
	        int partLen = listMd5.size();
	        for(int i = 0; i < partLen; i++) {
	        	//创建一级子元素part
	        	Element elePart=doc.createElement("Part");  
	            eleRoot.appendChild(elePart);  
	            
	            //创建二级子元素PartNum
	            Element eleId=doc.createElement("PartNumber");  
	            Node nodeId=doc.createTextNode(String.valueOf(i+1));  
	            eleId.appendChild(nodeId);
	            elePart.appendChild(eleId);
	            
	            //创建二级子元素Etag
	            Element eleName=doc.createElement("ETag");  
	            Node nodeName=doc.createTextNode(listMd5.get(i) );  
	            eleName.appendChild(nodeName); 
	            //添加到第一级
	            elePart.appendChild(eleName); 
	        }
	        
	        Properties properties = new Properties();
	        properties.setProperty(OutputKeys.INDENT, "yes");
	        properties.setProperty(OutputKeys.MEDIA_TYPE, "xml");
	        properties.setProperty(OutputKeys.VERSION, "1.0");
	        properties.setProperty(OutputKeys.ENCODING, "utf-8");
	        properties.setProperty(OutputKeys.METHOD, "xml");
	        // The XML declaration is omitted and only the root element is serialized, so the body
	        // starts at the CompleteMultipartUpload tag.
	        properties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	        TransformerFactory transformerFactory = TransformerFactory.newInstance();
	        Transformer transformer;
			transformer = transformerFactory.newTransformer();
			transformer.setOutputProperties(properties);
			DOMSource domSource = new DOMSource(doc.getDocumentElement());
			OutputStream output = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(output);
			transformer.transform(domSource, result);
			xmlWriter = output.toString();
    	}catch (Exception e) {
	        e("upload:domCreateXML " + e.toString());
	    }
    	
		return xmlWriter;
    }
    

	/*
	 * return HttpStatus + ":" +responMessage;
	 */
	private String doOssHttp(String step, String param, int waitConMillTime, int waitReadMillTime, int partSize, byte[] b) {
		// Each return path, including the early failures, yields "status:message" with a colon, so
		// the callers' indexOf(":") split always finds one; failures use 400 or 500 as the status.
		PostMethod postMethod = null;
		PutMethod putMethod = null;
		HttpMethodBase method = null;
		// Set to 1 only once a request object is built; the finally block closes the body stream
		// only then.
		int axxSuc = 0;
		InputStream inStream = null;
		int statusCode = 500;
		String responseMsg = "";
		String returnInfo = "";
		
		String dateString;
		// One date string feeds both the signature and the Date header, so they always match; it
		// comes either from the server or from the local clock, formatted in GMT with English
		// names to be locale-independent.
		if(mIsNeedServerTime) {
			ResponseMsg responMessage = CorePlatformAPI.getOssUploadUrl(ACCESS_TOKEN, "", "", "android new", "");
			if(responMessage.getHttpStatus() != HttpStatus.SC_OK) {
				statusCode = responMessage.getHttpStatus();
				e("OssInitUpload getOssUploadUrl state=" + statusCode);
				returnInfo = statusCode + ":" + "failed";
				return returnInfo;
			}else {
				dateString = responMessage.getDate();
			}
		}else {
			Date date=new Date();    
	         
	        SimpleDateFormat formatter = new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH );    
	        formatter.setTimeZone( TimeZone.getTimeZone("GMT"));
	        dateString = formatter.format(date);
		}
		
		String fileKey = mFileKey;
		String encodefileKey;
		try {
			encodefileKey = URLEncoder.encode(fileKey,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e("doOssHttp URLEncoder failed");
			return "400" + ":" + "failed";
		}
		encodefileKey = encodefileKey.trim();
		
		String httpVerb = "";
		if(step.equals("init")) {
			httpVerb = "POST";
		} else if(step.equals("upload")) {
			httpVerb = "PUT";
		} else if(step.equals("complete")){
			httpVerb = "POST";
		}
		
		// The signed resource uses the raw key while the URL uses the encoded key, e.g.
		// "PUT\n\n\n<date>\n/bucket/key?partNumber=3&uploadId=U".
		String resource = "/" + mBucketName + "/" + fileKey + param;
		String srcContent = httpVerb + "\n" + "\n" + "\n" + dateString + "\n" + resource;
		String returnAuth = getHmacSha1Signature(srcContent, ACCESS_TOKEN);
		if(returnAuth.equals("failed")) {
			e("doOssHttp getHmacSha1Signature state failed");
			return "500" + ":" + returnAuth;
		}
		
		String initurl = "http://" + mOssLocation + "/" + encodefileKey + param;
		try {  
			if(step.equals("init")) {
				method = new PostMethod(initurl);
			} else if(step.equals("upload")) {
				method = new PutMethod(initurl);
				putMethod = (PutMethod) method;
				InputStream inStream1 = new ByteArrayInputStream(b);
				RequestEntity requestEntry = new InputStreamRequestEntity(inStream1); 
				putMethod.setRequestEntity(requestEntry);
				// Content-Length comes from partSize, which must equal the length of b for the
				// request to match its body.
				putMethod.setRequestHeader("Content-Length", String.valueOf(partSize));
				inStream = inStream1;
			} else if(step.equals("complete")){
				method = new PostMethod(initurl);
				postMethod = (PostMethod) method;
				InputStream inStream1 = new ByteArrayInputStream(b);
				RequestEntity requestEntry = new InputStreamRequestEntity(inStream1); 
				postMethod.setRequestEntity(requestEntry);
				inStream = inStream1;
			} else {
				return "400" + ":" + "Unimplement";
			}
			// the request is built; the body stream must be closed afterwards
			axxSuc = 1;
			method.getParams().setContentCharset("utf-8");
			
			method.addRequestHeader("Date", dateString);
			method.addRequestHeader("Authorization", returnAuth);
			
			HttpClient client = new HttpClient();
			client.getParams().setContentCharset("utf-8");
			client.getHttpConnectionManager().getParams().setConnectionTimeout(waitConMillTime);
			client.getHttpConnectionManager().getParams().setSoTimeout(waitReadMillTime); 
			
			long startTime = 0L;
			long consumingTime = 0L;
			startTime = System.nanoTime();
			// Only request execution is timed, and that time feeds setPartsize.
			statusCode = client.executeMethod(method);
			consumingTime = System.nanoTime() - startTime;
			if(step.equals("upload")) {
				// Every upload reply, including non-200 ones, adjusts the part size; an exception
				// skips this adjustment.
				setPartsize(consumingTime, statusCode, partSize);
			}
			
			if(step.equals("upload") && statusCode == HttpStatus.SC_OK) {
				// An accepted part reports its ETag in a header, not in the body; every other case
				// returns the response body.
				responseMsg = method.getResponseHeader("ETag").getValue();
			} else {
				responseMsg = method.getResponseBodyAsString();
			}
		} catch (Exception e) { 
			e("doOssHttp executeMethod exception" + e.toString());
			return "500" + ":" + "HttpException:" + responseMsg + "exception:" + e.toString();
		} finally {
			if(method!=null) method.releaseConnection(); 
			if(axxSuc == 1) {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e("doOssHttp inStream.close:" + e.toString());
						// A close failure turns the status into 500, so the step is reported as
						// failed even if the server accepted it.
						statusCode = 500;
					}
				}
			}
		}
		returnInfo = statusCode + ":" + responseMsg;
		return returnInfo;
	}
	
	/**
	 * Part size adapts to measured speed: twice the bytes per second of the last part, clamped to
	 * 100 KiB to 4 MiB. E.g. 204800 bytes in 1 s gives 409600. A failed part drops it to 100 KiB,
	 * and the result is persisted for resumes.
	 */
	private void setPartsize(long nanoTime, int status, int partSize) {
		i("setPartsize partSize=" + partSize + ", nanotime=" + nanoTime + ",atatus=" + status);
		if ( partSize < 100 * 1024 && status == HttpStatus.SC_OK) {
			return;
		}
		if(status != HttpStatus.SC_OK) {
			mBestPartSize = 100 * 1024;
			i("setPartsize status != HttpStatus.SC_OK, mBestPartSize = 100K");
		}else {
			float netSpeed = partSize * 1000000000.0f / nanoTime;  //bytes/s
			int nInitBestSize = (int) netSpeed;
			nInitBestSize *= 2;
			if (nInitBestSize < 100 * 1024) nInitBestSize = 100 * 1024;
			else if (nInitBestSize > 4 * 1024 * 1024) nInitBestSize = 4 * 1024 * 1024;
			mBestPartSize = nInitBestSize;
			i("setPartsize status == HttpStatus.SC_OK, mBestPartSize =" + mBestPartSize);
		}
		db.beginTransaction();
		if(uploadFile.isValid()) {
			uploadFile.setBestPartSize(mBestPartSize);
			db.commitTransaction();
		}else {
			db.cancelTransaction();
		}
		
	}
	
	/**
	 * Returns the current adaptive part size, which setPartsize may have changed since
	 * construction.
	 */
	int getBestSize(){
		return 	mBestPartSize;
	}
	
}
