package com.bririzo.core.signature;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * Represents an X.509 digital certificate.
 */
public class CPDFX509 {

    /**
     * Enumerates the supported certificate format types.
     */
    public enum CertFormatType {
        UNKNOWN(-1), ASN1(0), PEM(1);
        public int id;

        /**
         * Internal constructor to associate an integer ID with each format type.
         *
         * @param id The integer ID of the certificate format type.
         */
        CertFormatType(int id) {
            this.id = id;
        }

        /**
         * Maps an integer value to the corresponding CertFormatType enum, if available; otherwise, returns UNKNOWN.
         *
         * @param id The integer representation of the certificate format type.
         * @return The corresponding CertFormatType enum.
         */
        public static CertFormatType valueOf(int id) {
            for (CertFormatType formatType : CertFormatType.values()) {
                if (formatType.id == id) {
                    return formatType;
                }
            }
            return UNKNOWN;
        }
    }

    // Directory for storing exported certificates
    public static final String exportCertificateDir = "certificate";

    // Directory for storing trusted certificates
    private final String trustCertificateDir = "trust_certificate";

    // Path for exporting the certificate
    private String exportPath = "";

    // Pointer to the certificate data
    private long psox509Ptr;

    // Certificate information
    private CPDFCertInfo certInfo;

    /**
     * Constructor to create a CPDFX509 object.
     *
     * @param psox509Ptr Pointer to the certificate data.
     * @param certInfo   Certificate information.
     */
    public CPDFX509(long psox509Ptr, CPDFCertInfo certInfo) {
        this.psox509Ptr = psox509Ptr;
        this.certInfo = certInfo;
    }

    /**
     * Retrieves the certificate information.
     *
     * @return CPDFCertInfo object containing certificate information.
     */
    public CPDFCertInfo getCertInfo() {
        return certInfo;
    }

    /**
     * Checks if the certificate is valid.
     *
     * @return True if the certificate is valid, false otherwise.
     */
    public boolean isValid() {
        return psox509Ptr != 0;
    }

    /**
     * Retrieves the pointer to the certificate data.
     *
     * @return Pointer to the certificate data.
     */
    public long getPsox509Ptr() {
        return psox509Ptr;
    }

    /**
     * Generates the directory path for storing files.
     *
     * @param context The Android application context.
     * @param name    The name of the directory.
     * @return The absolute path to the directory.
     */
    private String getDirPath(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            name = "/" + name + "/";
        } else {
            name = "/";
        }
        String signatureFolder = context.getFilesDir().getAbsoluteFile() + name;
        File file = new File(signatureFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return signatureFolder;
    }

    /**
     * Verifies and retrieves the chain of certificates associated with a digital signature.
     *
     * @param context   The Android application context.
     * @param signature The digital signature to be verified.
     * @return True if the certificate chain is successfully verified and retrieved, false otherwise.
     */
    public boolean verifyGetChain(Context context, CPDFSignature signature) {
        synchronized (CPDFSignature.lockObj) {
            if (signature == null || !signature.isValid()) {
                return false;
            }
            if (!isValid()) {
                return false;
            }
            if (context == null) {
                return false;
            }
            boolean isExport = false;
            if (TextUtils.isEmpty(exportPath)) {
                String exportPathDir = getDirPath(context, exportCertificateDir);
                String temp = nativeGetCertPathInPath(psox509Ptr, exportPathDir);
                if (TextUtils.isEmpty(temp)) {
                    temp = exportPathDir + System.currentTimeMillis() + ".pem";

                    boolean success = nativeExportToFilePath(psox509Ptr, temp, CPDFX509.CertFormatType.PEM.id);

                    if (success) {
                        exportPath = temp;
                        isExport = true;
                    } else {
                        isExport = false;
                    }
                } else {
                    exportPath = temp;
                }
            }
            if (!TextUtils.isEmpty(exportPath)) {
                int ret = nativeVerifyGetChain(signature.getSignaturePtr(), psox509Ptr, exportPath);
                return ret == 1 ? true : false;
            }
            return isExport;
        }
    }

    /**
     * Checks if the certificate is expired.
     *
     * @return True if the certificate is expired, false otherwise.
     */
    public boolean isExpired() {
        synchronized (CPDFSignature.lockObj) {
            if (certInfo == null) {
                return true;
            }
            String begin = certInfo.getValidDateBegin();
            String end = certInfo.getValidDateEnd();

            if (begin == null || end == null || begin.length() < 15 || end.length() < 15) {
                return true;
            }

            try {
                int beginYear = Integer.parseInt(begin.substring(0, 4));
                int beginMonth = Integer.parseInt(begin.substring(4, 6));
                int beginDay = Integer.parseInt(begin.substring(6, 8));
                int beginHour = Integer.parseInt(begin.substring(8, 10));
                int beginMin = Integer.parseInt(begin.substring(10, 12));
                int beginSec = Integer.parseInt(begin.substring(12, 14));

                int endYear = Integer.parseInt(end.substring(0, 4));
                int endMonth = Integer.parseInt(end.substring(4, 6));
                int endDay = Integer.parseInt(end.substring(6, 8));
                int endHour = Integer.parseInt(end.substring(8, 10));
                int endMin = Integer.parseInt(end.substring(10, 12));
                int endSec = Integer.parseInt(end.substring(12, 14));

                long currentTime = System.currentTimeMillis();

                Calendar calendar = Calendar.getInstance();

                // Calendar months are 0-11, so subtract 1 from the month
                calendar.set(beginYear, beginMonth - 1, beginDay, beginHour, beginMin, beginSec);
                long beginTime = calendar.getTimeInMillis();

                calendar.set(endYear, endMonth - 1, endDay, endHour, endMin, endSec);
                long endTime = calendar.getTimeInMillis();

                if (currentTime < beginTime) {
                    return true;
                } else if (currentTime > endTime) {
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                return true;
            }
        }
    }

    /**
     * Retrieves the certificate chain.
     *
     * @return Array of CPDFX509 objects representing the certificate chain.
     */
    public CPDFX509[] getChain() {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return null;
            }
            return nativeGetChanin(psox509Ptr);
        }
    }

    /**
     * Exports the certificate to a file.
     *
     * @param file The file path.
     * @param type The certificate format type.
     * @return True if the export is successful, false otherwise.
     */
    public boolean exportToFilePath(String file, CertFormatType type) {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return false;
            }
            return nativeExportToFilePath(psox509Ptr, file, type.id);
        }
    }

    /**
     * Retrieves the basic constraints of the certificate.
     *
     * @return String representing the basic constraints.
     */
    public String getBasicConstraints() {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return null;
            }
            return nativeGetBasicConstraints(psox509Ptr);
        }
    }

    /**
     * Retrieves the OCSP request for the certificate.
     *
     * @return Byte array representing the OCSP request.
     */
    private byte[] getOCSPRequest() {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return null;
            }
            return nativeGetOCSPRequest(psox509Ptr);
        }
    }

    /**
     * Verifies the OCSP response.
     *
     * @param response Byte array representing the OCSP response.
     * @return True if the response is valid, false otherwise.
     */
    private boolean verifyOCSPResponse(byte[] response) {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return false;
            }
            return nativeVerifyOCSPResponse(psox509Ptr, response);
        }
    }


    /**
     * Sends the OCSP request to the certificate's first OCSP URL and verifies the response.
     *
     * @return True if the response is valid, false otherwise.
     */
    public boolean verifyOCSP() {
        byte[] request = getOCSPRequest();
        if (request == null || request.length == 0) {
            return false;
        }

        if (this.certInfo == null) {
            return false;
        }

        String[] ocspArr = this.certInfo.getOcspURL();
        if (ocspArr == null) {
            return false;
        } else if (ocspArr.length == 0) {
            return false;
        }

        HttpURLConnection connection = null;
        try {
            URL url = new URL(ocspArr[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/ocsp-request");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            try {
                outputStream.write(request);
                outputStream.flush();
            } finally {
                outputStream.close();
            }

            // The OCSP response is binary, so it is read as raw bytes
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;

            try {
                while ((len = in.read(buffer)) != -1) {
                    response.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            connection.disconnect();

            return verifyOCSPResponse(response.toByteArray());
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return false;
    }

    /**
     * Checks if the certificate is trusted.
     *
     * @param context The Android application context.
     * @return True if the certificate is trusted, false otherwise.
     */
    public boolean checkCertificateIsTrusted(Context context) {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return false;
            }
            String path = getDirPath(context, trustCertificateDir);
            return nativeCheckCertificateIsTrusted(psox509Ptr, path);
        }
    }

    /**
     * Adds the certificate to the list of trusted certificates.
     *
     * @param context The Android application context.
     * @return True if the certificate is successfully added, false otherwise.
     */
    public boolean addToTrustedCertificates(Context context) {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return false;
            }
            String dir = getDirPath(context, trustCertificateDir);
            String fileName = System.currentTimeMillis() + ".pem";
            return nativeAddToTrustedCertificates(psox509Ptr, dir, fileName);
        }
    }

    /**
     * Retrieves the certificate path associated with a file.
     *
     * @param file The file path.
     * @return The certificate path.
     */
    public String getCertPathInPath(String file) {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return "";
            }
            if (TextUtils.isEmpty(file)) {
                return "";
            }
            return nativeGetCertPathInPath(psox509Ptr, file);
        }
    }

    /**
     * Native method to retrieve the basic constraints of the X.509 certificate.
     *
     * @param psox509Ptr The pointer to the X.509 certificate structure.
     * @return A string representing the basic constraints.
     */
    private native String nativeGetBasicConstraints(long psox509Ptr);

    /**
     * Native method to retrieve the OCSP request associated with the X.509 certificate.
     *
     * @param psox509Ptr The pointer to the X.509 certificate structure.
     * @return A byte array representing the OCSP request.
     */
    private native byte[] nativeGetOCSPRequest(long psox509Ptr);

    /**
     * Native method to verify the OCSP response for the X.509 certificate.
     *
     * @param psox509Ptr The pointer to the X.509 certificate structure.
     * @param buffer     The byte array representing the OCSP response.
     * @return True if the OCSP response is valid, false otherwise.
     */
    private native boolean nativeVerifyOCSPResponse(long psox509Ptr, byte[] buffer);

    /**
     * Native method to check if the X.509 certificate is trusted.
     *
     * @param psox509Ptr The pointer to the X.509 certificate structure.
     * @param dir        The directory where the trusted certificates are stored.
     * @return True if the certificate is trusted, false otherwise.
     */
    private native boolean nativeCheckCertificateIsTrusted(long psox509Ptr, String dir);

    /**
     * Native method to add the X.509 certificate to the list of trusted certificates.
     *
     * @param psox509Ptr The pointer to the X.509 certificate structure.
     * @param dir        The directory where the trusted certificates are stored.
     * @param pathName   The file name for the trusted certificate.
     * @return True if the certificate is successfully added, false otherwise.
     */
    private native boolean nativeAddToTrustedCertificates(long psox509Ptr, String dir, String pathName);

    /**
     * Native method to retrieve the file path of the X.509 certificate in a given file.
     *
     * @param psox509Ptr The pointer to the X.509 certificate structure.
     * @param file       The file path where the certificate is stored.
     * @return The file path of the X.509 certificate.
     */
    private native String nativeGetCertPathInPath(long psox509Ptr, String file);

    /**
     * Native method to retrieve the certificate chain associated with the X.509 certificate.
     *
     * @param psox509Ptr The pointer to the X.509 certificate structure.
     * @return An array of CPDFX509 objects representing the certificate chain.
     */
    private native CPDFX509[] nativeGetChanin(long psox509Ptr);

    /**
     * Native method to export the X.509 certificate to a file.
     *
     * @param psox509Ptr The pointer to the X.509 certificate structure.
     * @param file       The file path where the certificate should be exported.
     * @param format     The format of the exported certificate.
     * @return True if the certificate is successfully exported, false otherwise.
     */
    private native boolean nativeExportToFilePath(long psox509Ptr, String file, int format);

    /**
     * Native method to verify and get the certificate chain associated with a signature.
     *
     * @param signaturePtr The pointer to the signature.
     * @param psox509Ptr   The pointer to the X.509 certificate structure.
     * @param file         The file path where the certificate is stored.
     * @return 1 if the certificate chain is successfully verified and retrieved, 0 otherwise.
     */
    private native int nativeVerifyGetChain(long signaturePtr, long psox509Ptr, String file);
}
