/*
 * Wraps an object-storage SDK client bound to one bucket, with both taken from OSSProperties at
 * construction. Uploads come in several forms: bytes with an MD5 check and one retry, local files,
 * raw streams, chunked multipart uploads, and temporary keys under a tmp/ day prefix. Downloads go
 * to an OutputStream, to a local file, or to an InputStream returned for the caller to read. URL
 * helpers build signed, unsigned or application-relative download links, and deleteObjectBatch
 * lists a prefix page by page and removes keys whose first two path segments sort before a cutoff.
 */
package com.calnelor.callback.common;

import com.aliyun.oss.ClientConfiguration;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.common.comm.ResponseMessage;
import com.aliyun.oss.common.utils.BinaryUtil;
import com.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.aliyun.oss.model.CompleteMultipartUploadResult;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadResult;
import com.aliyun.oss.model.ListObjectsRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.ObjectListing;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.PutObjectRequest;
import com.aliyun.oss.model.PutObjectResult;
import com.aliyun.oss.model.UploadPartRequest;
import com.aliyun.oss.model.UploadPartResult;
import com.calnelor.callback.exception.CallbackRuntimeException;
import com.calnelor.callback.exception.MessageUploadOssException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OSSUtils {
    private static final Logger log = LoggerFactory.getLogger(OSSUtils.class);
    private OSSProperties ossProperties;
    private String bucketName;
    private OSSClient client = null;

    public OSSUtils(OSSProperties ossProperties) {
        this.ossProperties = ossProperties;
        String accessId = ossProperties.getAccessId();
        String accessKey = ossProperties.getAccessKey();
        String ossEndpoint = ossProperties.getOssEndpoint();
        this.bucketName= ossProperties.getBucketName();
        // The client is created once, with a request timeout of 3000 enabled by the next call, and
        // every method shares it.
        ClientConfiguration configuration = new ClientConfiguration();
        //设置请求超时时间
        configuration.setRequestTimeout(3000);
        configuration.setRequestTimeoutEnabled(true);
        client = new OSSClient(ossEndpoint, accessId, accessKey, configuration);
    }

    /**
     * 流方式上传字符串
     * @param key
     * @param content
     * @throws MessageUploadOssException
     */
    public void putString(String key,String content) throws MessageUploadOssException {
        // The content is encoded as UTF-8 so that the MD5 and the stored bytes come from the same
        // byte form.
        putByteArray(key,content.getBytes(StandardCharsets.UTF_8));
    }

    public void putByteArray(String key,byte[] content) throws MessageUploadOssException {
        try (final InputStream inputStream = new ByteArrayInputStream(content)) {
            // 创建上传Object的Metadata
            ObjectMetadata meta = new ObjectMetadata();
            // The Base64 MD5 of the full payload is sent as Content-MD5, so the server can reject
            // a body that arrives altered.
            String md5 = BinaryUtil.toBase64String(BinaryUtil.calculateMd5(content));
            meta.setContentMD5(md5);
            // 上传Object.
            PutObjectRequest request = new PutObjectRequest(bucketName, key, inputStream, meta);
            request.setProcess("");
            //上传文件
            PutObjectResult putObjectResult = client.putObject(request);
            ResponseMessage responseMessage = putObjectResult.getResponse();
            // An unsuccessful response is retried once with a fresh stream over the same bytes,
            // because the first stream has already been consumed; if the second attempt also
            // fails, MessageUploadOssException is thrown.
            if(!responseMessage.isSuccessful()){
                log.info("上传oss失败1:statusCode {},message: {}",responseMessage.getStatusCode(),responseMessage.getErrorResponseAsString());
                putObjectResult = client.putObject(bucketName,key,new ByteArrayInputStream(content),meta);
                if(!putObjectResult.getResponse().isSuccessful()){
                    log.info("上传oss失败2:statusCode {},message: {}",responseMessage.getStatusCode(),responseMessage.getErrorResponseAsString());
                    throw new MessageUploadOssException("报文上传失败，请重试");
                }
            }
            // Closes the underlying HTTP response of the first attempt; a failure to close is only
            // logged and does not fail the upload.
            if(responseMessage.getHttpResponse() != null){
                try {
                    responseMessage.getHttpResponse().close();
                } catch (IOException e) {
                    log.error("response流关闭异常:"+e.getMessage(),e);
                }
            }
            log.info("key:{},upload success,etag:{},requestId:{},clientCrc:{},serverCrc:{}",key,putObjectResult.getETag(),putObjectResult.getRequestId(),putObjectResult.getClientCRC(),putObjectResult.getServerCRC());
        } catch (final IOException | OSSException e) {
            log.error("上传消息异常key:" + key + ",message:" + e.getMessage(),e);
            throw new MessageUploadOssException(e);
        }
    }


    /**
     * 创建模拟文件夹
     * @param objectName
     * @throws IOException
     */
    public void createFolder(String objectName) throws IOException {
        // 这里的size为0，方便后续追加文件
        ObjectMetadata objectMeta = new ObjectMetadata();
        //此处文件夹不可加“/”
        byte[] buffer = new byte[0];
        // Zero-length content with an explicit length of 0 creates an empty object at objectName,
        // which acts as a folder marker.
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        objectMeta.setContentLength(0);
        try {
            //此处文件夹不可加“/”
            client.putObject(bucketName, objectName, in, objectMeta);
        } finally {
            in.close();
        }
    }

    /**
     * 流方式上传
     *
     * @param key
     * @param filePath
     * @throws FileNotFoundException
     */
    public void putObject(String key, String filePath) throws FileNotFoundException {
        // 上传
        File file = new File(filePath);
        // The file stream goes straight to the SDK with its length set from File.length(), and a
        // fixed folderName user metadata entry is attached to every object uploaded this way.
        InputStream content = new FileInputStream(file);
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentLength(file.length());
        Map<String, String> map = new HashMap<>();
        map.put("folderName", "20160307");
        meta.setUserMetadata(map);
        PutObjectResult result = client.putObject(bucketName, key, content, meta);
        System.out.println(result.getETag());
    }

    /**
     * 流方式上传
     *
     * @param key
     * @throws FileNotFoundException
     */
    public void putObjectByInputStream(String key, InputStream content) throws FileNotFoundException {
        ObjectMetadata meta = new ObjectMetadata();
        // No content length is set in the metadata, so the stream's size is not declared in
        // advance.
        PutObjectResult result = client.putObject(bucketName, key, content, meta);
        System.out.println(result.getETag());
    }

    /**
     * 文件方式上传
     *
     * @param key
     * @throws FileNotFoundException
     */
    public void putObjectByFile(String key, File file) throws FileNotFoundException {
        PutObjectResult result = client.putObject(bucketName, key, file);
        System.out.println(result.getETag());
    }

    /**
     * 删除Object
     */
    public void deleteObject(String key) {
        client.deleteObject(bucketName, key);
    }

    /**
     * 下载Object
     */
    public void download(OutputStream out, String key) {
        // Copies the object body into out in 10 KB chunks until read returns -1; an IOException
        // becomes CallbackRuntimeException carrying the key.
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, key);
        OSSObject ossObject = client.getObject(getObjectRequest);
        InputStream in = ossObject.getObjectContent();
        int read = 0;
        byte[] bufs = new byte[10 * 1024];
        try {
            while ((read = in.read(bufs)) != -1) {
                out.write(bufs, 0, read);
            }
        } catch (IOException e) {
            throw new CallbackRuntimeException("下载oss文件异常key:" + key, e);
        } finally {
            try {
                // Both streams are closed afterwards, including the caller's out, and any error
                // while closing is ignored.
                if (in != null || out != null) {
                    in.close();
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 下载到本地
     */
    public void downLoadToLocalPath(String key, String localKey) {
        // 下载OSS文件到本地文件。如果指定的本地文件存在会覆盖，不存在则新建。
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, key);
        // localKey is a local file path, not a storage key.
        client.getObject(getObjectRequest, new File(localKey));
    }

    /**
     * 获取文件inputstream对象
     */
    public InputStream getOSSFileInputStream(String key) {
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, key);
        // The returned stream keeps the object body open for the caller to read.
        return client.getObject(getObjectRequest).getObjectContent();
    }
    
    /**
     * 获取文件inputstream对象，文件不存在不抛异常
     */
    public InputStream getOSSFileInputStreamNoErr(String key) {
    	// Checks existence first, so a missing key returns null instead of the SDK's not-found
    	// error; this costs one extra request.
    	if (client.doesObjectExist(bucketName, key)) {
    		return client.getObject(bucketName, key).getObjectContent();
    	} else {
    		return null;
    	}
    }

    /**
     * 批量删除oss文件
     *
     * @param path
     * @param dateStr
     */
    public void deleteObjectBatch(String path, String dateStr) {
        // The cutoff is the prefix followed by dateStr. For example, with path "p/" and dateStr
        // "m" the cutoff is "p/m", so key "p/k/f" (segment "p/k") is deleted and "p/x/f" is kept.
        String tmpDateStr = path + dateStr;
        System.out.println("正在删除的文件夹为：" + path);
        // Lists only keys that start with path, up to 1000 per page.
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest(bucketName, path, null, null, 1000);
        ObjectListing listing = client.listObjects(listObjectsRequest);
        // Copied into a new list so that summaries from later pages can be appended to it.
        List<OSSObjectSummary> objectSummaries = new ArrayList<>(listing.getObjectSummaries());
        // 每次最多列出1000个, 按marker取完其余分页
        while (listing.isTruncated()) {
            listing = client.listObjects(listObjectsRequest.withMarker(listing.getNextMarker()));
            objectSummaries.addAll(listing.getObjectSummaries());
        }

        for (OSSObjectSummary objectSummary : objectSummaries) {
            String key = objectSummary.getKey();
            System.out.println("全文件：" + key);

            try {
                // 得到第2个/的位置
                int index = key.indexOf('/', key.indexOf("/") + 1);
                // 如果存在有第二个/
                if (index >= 0) {
                    // 开头到第二个/之间的字符串
                    String tmpData = key.substring(0, index);
                    // The comparison is lexicographic and ignores case, so the key segments must
                    // sort the same way dateStr does for the cutoff to work.
                    int n = tmpDateStr.compareToIgnoreCase(tmpData);
                    if (n > 0) {
                        deleteObject(key);
                    }
                }
            } catch (Exception e) {
                // 单个文件删除失败时继续处理其余文件
            }

        }
    }

    /**
     * 分批上传
     *
     * @param
     */
    public String multipartUpload(String key, String path) throws Exception {
        // Starts a multipart session; its upload id links every part and the final completion.
        InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(bucketName, key);
        InitiateMultipartUploadResult initiateMultipartUploadResult = client.initiateMultipartUpload(initiateMultipartUploadRequest);
        System.out.println("UploadId: " + initiateMultipartUploadResult.getUploadId());

        //每个part的大小
        long partSize = 1024 * 1024 * 5L;
        System.out.println(partSize);
        //计算part数量
        File partFile = new File(path);
        // Ceiling division: a 12 MB file gives 2 full 5 MB parts plus 1 for the remainder, making
        // 3 parts, and an empty file gives 0.
        int partCount = (int) (partFile.length() / partSize);
        if (partFile.length() % partSize != 0) {
            partCount++;
        }
        System.out.println("==================准备上传OSS，文件大小 ： " + partFile.length() / (1024 * 1024) + "M，分成：" + partCount + "块儿");

        //开始分片上传
        List<PartETag> partETags = new ArrayList<PartETag>();
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < partCount; i++) {
            //分片上传
            System.out.println("正在上传第" + (i + 1) + "部分");
            long startTime1 = System.currentTimeMillis();
            // Each part opens a fresh stream over the file and skips to its own offset, which is
            // partSize times the index.
            FileInputStream fis = new FileInputStream(partFile);
            long endTime1 = System.currentTimeMillis();
            System.out.println("==================文件创建的时间为：" + (endTime1 - startTime1) + "ms");
            long skipBytes = partSize * i;
            fis.skip(skipBytes); //跳过已上传的分片
            // The last part takes only the bytes that remain, for example 2 MB for part 3 of the
            // 12 MB file.
            long size = partSize < partFile.length() - skipBytes ? partSize : partFile.length() - skipBytes; //分片大小
            UploadPartRequest uploadPartRequest = new UploadPartRequest();
            uploadPartRequest.setBucketName(bucketName);
            uploadPartRequest.setKey(key);
            uploadPartRequest.setUploadId(initiateMultipartUploadResult.getUploadId());
            uploadPartRequest.setInputStream(fis);
            uploadPartRequest.setPartSize(size);
            // Part numbers start at 1, while the loop index starts at 0.
            uploadPartRequest.setPartNumber(i + 1);
            UploadPartResult uploadPartResult = client.uploadPart(uploadPartRequest);
            // ETags are collected in part order, because completion needs the full list.
            partETags.add(uploadPartResult.getPartETag());
            fis.close();
        }
        long endTime = System.currentTimeMillis();
        System.out.println("==================上传OSS完成，花费时间约：" + (endTime - startTime) + " ms");

        //完成分片上传
        CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(bucketName, key, initiateMultipartUploadResult.getUploadId(), partETags);
        CompleteMultipartUploadResult completeMultipartUploadResult = client.completeMultipartUpload(completeMultipartUploadRequest);

        System.out.println(completeMultipartUploadResult.getETag());
        // Returns the ETag of the assembled object.
        return completeMultipartUploadResult.getETag();
    }

    /**
     * 获取OSS URL
     * @param key
     * @return
     */
    public String getUrl(String key){
        // 设置URL过期时间为24小时
        Date expiration = new Date(new Date().getTime() + 1000 * 60 * 60 * 24);
        URL url = client.generatePresignedUrl(bucketName, key, expiration);
        return url.getProtocol() + "://" + url.getHost() + "/" + key;
    }

    /**
     * 获取OSS临时URL 20分钟
     * @param key
     * @return
     */
    public String getTempUrl(String key){
        // 设置URL过期时间为20分钟
        Date expiration = new Date(new Date().getTime() + 1000 * 60 * 20);
        URL url = client.generatePresignedUrl(bucketName, key, expiration);
        // Returns the full signed URL, query string included, valid for 20 minutes from now.
        return url.toString();
    }


    /**
     * 获取oss文件下载地址,不允许直接访问oss下载
     * @param key
     * @return
     */
    public String getOssDownloadUrl(String key){
        // A value that already starts with http is treated as a complete URL and returned
        // unchanged.
        if(key.startsWith("http")){
            return key;
        }
        String encodedKey = null;
        try {
            // The key is URL-encoded twice, so a "/" becomes "%2F" and then "%252F".
            encodedKey = URLEncoder.encode(URLEncoder.encode(key,Const.DEFAULT_URL_ENCODE),Const.DEFAULT_URL_ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns a relative path with no leading slash.
        return "common/file/download?key="+encodedKey;
    }

    /**
     * 存放临时文件
     * @param key
     * @param content
     * @return
     * @throws FileNotFoundException
     */
    public String putTempObjectByInputStream(String key, InputStream content) throws FileNotFoundException {
        // Temporary objects go under tmp/<day>/key, where day comes from DateUtils.curDateStr8.
        String dayName = DateUtils.curDateStr8();
        String pathKey = String.format("tmp/%s/%s",dayName,key);
        putObjectByInputStream(pathKey, content);
        return pathKey;
    }

    /**
     * Uses the same tmp/ day layout as the stream variant, but for file uploads.
     */
    public String putTempObjectByFile(String key, File file) throws FileNotFoundException {
        String dayName = DateUtils.curDateStr8();
        String pathKey = String.format("tmp/%s/%s",dayName,key);
        putObjectByFile(pathKey, file);
        return pathKey;
    }


}
