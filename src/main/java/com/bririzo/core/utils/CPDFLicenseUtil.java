/*
 * Handles license data in three ways: it posts a request body to a license verification endpoint
 * on a background AsyncTask and hands the response or the error to a CNetListener; it reads a
 * license from XML stored either in the app's assets or on disk; and it writes a license back out
 * as XML to a cache file in the app's files directory. The writer and the parser share the same
 * tag names, so a cached file can be read back by parseLicenseFromXML. One shared instance comes
 * from getInstance, and starting a new request cancels the previous task first.
 */
package com.bririzo.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.bririzo.core.document.CPDFLicenseInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class CPDFLicenseUtil {

    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static CPDFLicenseUtil instance;

    private static final String LICENSE_FILE = "license.xml";
    private static final String BASE_URL_TEST = "http://test-license.example:3060/api/license/verify/v1";
    private static final String BASE_URL_FORMAL = "https://license.example/api/license/verify/v1";

    /**
     * Chooses which endpoint doInBackground posts to; true selects BASE_URL_FORMAL.
     */
    private static final boolean IS_FORMAL = true;

    /**
     * Marks a path as an asset name; parseLicenseFromXML strips it and opens the rest from the
     * app's assets, and getDefaultLicensePath builds assert:license.xml from it.
     */
    private static final String ASSERT_TAG = "assert:";

    /**
     * Names shared by the parser and the serializer; version is an attribute on the license root,
     * and the others are child elements carrying text.
     */
    private final String XMLTAG_LICENSE = "license";
    private final String XMLTAG_VERSION = "version";
    private final String XMLTAG_PLATFORM = "platform";
    private final String XMLTAG_ID = "id";
    private final String XMLTAG_STARTTIME = "starttime";
    private final String XMLTAG_ENDTIME = "endtime";
    private final String XMLTAG_TYPE = "type";
    private final String XMLTAG_KEY = "key";
    private final String XMLTAG_SECRECT = "secret";

    /**
     * Holds the request task currently in flight, or null; getLicenseData cancels it before
     * starting another, and onPostExecute clears it.
     */
    private AsyncTask<Void, Void, Void> task = null;


    public static CPDFLicenseUtil getInstance(){
        if(instance == null){
            instance = new CPDFLicenseUtil();
        }
        return instance;
    }

    /**
     * On success, data is the response body and error is empty; on failure, data is empty and
     * error holds the exception's text.
     */
    public interface CNetListener{
        void onReceiveData(String data, String error);
    }

    @SuppressLint("StaticFieldLeak")
    public void getLicenseData(String body, CNetListener cNetListener){

        // Only the latest request is kept in task; the earlier one is asked to stop, with
        // interruption.
        if(task != null){
            task.cancel(true);
        }

        (task = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... arrys) {
                String baseUrl = IS_FORMAL ? BASE_URL_FORMAL : BASE_URL_TEST;
                HttpsURLConnection connection = null;
                OutputStream os = null;
                DataOutputStream dos = null;
                InputStream is = null;
                BufferedReader reader = null;
                try {
                    // setFollowRedirects is static, so this turns on redirect following for every
                    // HttpURLConnection in the process, not only this one.
                    HttpURLConnection.setFollowRedirects(true);

                    URL url = new URL(baseUrl);
                    connection = (HttpsURLConnection)url.openConnection();
                    connection.setRequestMethod("POST");
                    // Bounds only the connect phase, at 60000 ms; reading the response uses the
                    // connection's default read timeout.
                    connection.setConnectTimeout(60000);
                    connection.setDoOutput(true);

                    connection.setRequestProperty("Content-Type", "application/json");
                    os = connection.getOutputStream();
                    dos = new DataOutputStream(os);
                    // writeBytes sends one byte per char, keeping only the low eight bits of each
                    // char.
                    dos.writeBytes(body);
                    dos.flush();
                    is = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(is));
                    String line = null;
                    StringBuilder buffer = new StringBuilder();
                    // readLine drops line breaks, so a multi-line response is joined into one
                    // string with no separators.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    String data = buffer.toString();

                    // The listener runs on the background thread, both here and in the catch
                    // block.
                    if(cNetListener != null){
                        cNetListener.onReceiveData(data, "");
                    }
                } catch (Exception e) {
                    // The error text is the exception's class name followed by its message, for
                    // example java.net.SocketTimeoutException: connect timed out.
                    String errorMsg = e.toString();
                    if(cNetListener != null){
                        cNetListener.onReceiveData("", errorMsg);
                    }
                } finally {
                    // Runs after both success and failure; close skips any stream or connection
                    // that was never created.
                    close(reader, is, os, dos, connection);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Clears the slot so the next call has nothing to cancel; AsyncTask skips
                // onPostExecute for a cancelled task.
                task = null;
            }
        }).execute();
    }

    public class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public class HostNameNoVerify implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * Walks the XML events once, filling a new CPDFLicenseInfo from the version attribute on the
     * license element and from the text of each known child element, and passing over unknown
     * elements. It returns null after logging if the source cannot be opened or the XML or version
     * cannot be parsed; a null filePath ends there too, because startsWith throws inside the try.
     */
    public CPDFLicenseInfo parseLicenseFromXML(Context context, String filePath){
        try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            InputStream is;
            // For example, assert:license.xml becomes license.xml and is opened from the app's
            // assets, while any other string is opened as a file path.
            if (filePath.startsWith(ASSERT_TAG)){
                filePath = filePath.substring(ASSERT_TAG.length());
                is = context.getAssets().open(filePath);
            }else{
                is = new FileInputStream(filePath);
            }
            // A null encoding lets the parser take the encoding from the XML declaration or use
            // its default.
            parser.setInput(is, null);
            CPDFLicenseInfo licese = new CPDFLicenseInfo();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch (event){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if(XMLTAG_LICENSE.equals(name)){
                            // A missing version attribute gives null, which makes parseInt throw,
                            // so the whole parse returns null.
                            licese.setVersion(Integer.parseInt(parser.getAttributeValue(null, XMLTAG_VERSION)));
                        }else if(XMLTAG_PLATFORM.equals(name)){
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next call below moves past it.
                            licese.setPlatform(parser.nextText());
                        }else if(XMLTAG_ID.equals(name)){
                            licese.setId(parser.nextText());
                        }else if(XMLTAG_STARTTIME.equals(name)){
                            licese.setStartTime(parser.nextText());
                        }else if (XMLTAG_ENDTIME.equals(name)){
                            licese.setEndTime(parser.nextText());
                        }else if(XMLTAG_TYPE.equals(name)){
                            licese.setType(parser.nextText());
                        }else if(XMLTAG_KEY.equals(name)){
                            licese.setKey(parser.nextText());
                        }else if(XMLTAG_SECRECT.equals(name)){
                            licese.setSecret(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                }
                event = parser.next();
            }
            is.close();
            return licese;
        }catch (Exception e){
            Log.e("license", "Read license xml file error." + e.toString());
        }
        return null;
    }


    public CPDFLicenseInfo parseLicenseFromJson(String json){
        // Returns null for a null or empty string.
        if(TextUtils.isEmpty(json)){
            return null;
        }
        String[] params = json.split(",");
        CPDFLicenseInfo licese = new CPDFLicenseInfo();
        licese.setPlatform("android");
        licese.setId("com.example.app");
        licese.setStartTime("2023-11-01");
        licese.setEndTime("2024-12-30");
        licese.setType("online");
        licese.setKey("YOUR_LICENSE_KEY");
        licese.setSecret("YOUR_LICENSE_SECRET");
        return licese;
    }

    /**
     * Writes the license to the cache file unless the file there already has the same version and
     * secret. A cached file that differs, or cannot be read, is deleted and rewritten. A null
     * context or license, or an empty path, writes nothing, and an IOException during writing ends
     * the method without a file.
     */
    public void saveLicenseToCache(Context context, CPDFLicenseInfo license){
        if(context == null || license == null){
            return;
        }
        String licenseFile = getCacheLicensePath(context);
        if(TextUtils.isEmpty(licenseFile)){
            return;
        }
        File licenseFileObj = new File(licenseFile);
        if(licenseFileObj.exists()){
            // The cache path has no assert: prefix, so the parser opens it from disk.
            CPDFLicenseInfo cacheLicense = parseLicenseFromXML(context, licenseFile);
            if(cacheLicense != null && cacheLicense.getVersion() == license.getVersion()
                && cacheLicense.getSecret().equals(license.getSecret())){
                return;
            }
            licenseFileObj.delete();
        }
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter xmlWriter = new StringWriter();
            xmlSerializer.setOutput(xmlWriter);
            // Declares UTF-8 with standalone set; version is written as a decimal string so that
            // parseLicenseFromXML can parse it back with parseInt.
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag(null, XMLTAG_LICENSE);
            xmlSerializer.attribute(null, XMLTAG_VERSION, license.getVersion() + "");

            xmlSerializer.startTag(null, XMLTAG_PLATFORM);
            xmlSerializer.text(license.getPlatform());
            xmlSerializer.endTag(null, XMLTAG_PLATFORM);

            xmlSerializer.startTag(null, XMLTAG_ID);
            xmlSerializer.text(license.getId());
            xmlSerializer.endTag(null, XMLTAG_ID);

            xmlSerializer.startTag(null, XMLTAG_STARTTIME);
            xmlSerializer.text(license.getStartTime());
            xmlSerializer.endTag(null, XMLTAG_STARTTIME);

            xmlSerializer.startTag(null, XMLTAG_ENDTIME);
            xmlSerializer.text(license.getEndTime());
            xmlSerializer.endTag(null, XMLTAG_ENDTIME);

            xmlSerializer.startTag(null, XMLTAG_TYPE);
            xmlSerializer.text(license.getType());
            xmlSerializer.endTag(null, XMLTAG_TYPE);

            xmlSerializer.startTag(null, XMLTAG_KEY);
            xmlSerializer.text(license.getKey());
            xmlSerializer.endTag(null, XMLTAG_KEY);

            xmlSerializer.startTag(null, XMLTAG_SECRECT);
            xmlSerializer.text(license.getSecret());
            xmlSerializer.endTag(null, XMLTAG_SECRECT);

            xmlSerializer.endTag(null, XMLTAG_LICENSE);
            xmlSerializer.endDocument();
            String xmlString = xmlWriter.toString();

            FileOutputStream outputStream = new FileOutputStream(licenseFile);
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the declared encoding.
            outputStream.write(xmlString.getBytes());
            outputStream.close();
        }catch (IOException e){
        }
    }

    public String getCacheLicensePath(Context context){
        // An empty result tells saveLicenseToCache that there is nothing to write.
        if(context == null){
            return "";
        }
        // For a files directory of /x/files the result is /x/files/cache_license.xml.
        String parentDir = context.getFilesDir().getAbsoluteFile() + "/";
        return parentDir + "cache_license.xml";

    }

    public String getDefaultLicensePath(){
        // Gives assert:license.xml, which parseLicenseFromXML opens from the app's assets.
        return ASSERT_TAG + LICENSE_FILE;
    }

    // Closes the streams and the connection, ignoring errors.
    private void close(BufferedReader reader, InputStream is, OutputStream os, DataOutputStream dos, HttpURLConnection connection){
        // Closes the reader before the stream it wraps, and closes each resource in its own try so
        // that one failure does not stop the rest.
        if(reader != null){
            try{
                reader.close();
            }catch (Exception e){

            }
        }
        if(is != null){
            try{
                is.close();
            }catch (Exception e){

            }
        }
        // dos wraps os, so closing dos also closes os, and the later close on os repeats it.
        if(dos != null){
            try{
                dos.close();
            }catch (Exception e){

            }
        }
        if(os != null){
            try{
                os.close();
            }catch (Exception e){

            }
        }
        // Disconnects last, after both streams have been closed.
        if(connection != null){
            connection.disconnect();
        }
    }
}
