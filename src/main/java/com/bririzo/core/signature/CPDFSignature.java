package com.bririzo.core.signature;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.bririzo.core.document.CPDFDocument;

import java.io.File;
import java.io.InputStream;

/**
 * The CPDFSignature class, representing a digital signature in a PDF document.
 * This class provides methods for verifying the signature, obtaining information about the signature, and performing various operations related to digital signatures.
 */
public class CPDFSignature {

    // Synchronization object
    public static final Object lockObj = new Object();

    /**
     * Enum representing the status of a signature.
     */
    public enum SignatureStatus {
        PDFUnknown,         // Unknown status
        PDFSignatureValid,  // The signature is valid
        PDFSignatureInvalid // The signature is invalid
    }

    /**
     * Enum representing the usage of a certificate.
     */
    public enum CertUsage {
        PDFDigSig(1),  // Used for digital signatures
        PDFDataEnc(2), // Used for data encryption
        PDFAll(3);     // Used for both digital signatures and data encryption
        public int id;

        /**
         * Constructs a CertUsage with a specified ID.
         *
         * @param id The ID of the certificate usage.
         */
        CertUsage(int id) {
            this.id = id;
        }

        /**
         * Converts an integer to a CertUsage enum.
         *
         * @param id The ID to convert.
         * @return The corresponding CertUsage enum.
         */
        public static CertUsage toEnum(int id) {
            for (CertUsage certUsage : CertUsage.values()) {
                if (certUsage.id == id) {
                    return certUsage;
                }
            }
            return PDFDigSig;
        }
    }

    // Verification status of the signature
    private SignatureStatus verifyStatus = SignatureStatus.PDFUnknown;

    // Verification status of the complete document
    private SignatureStatus verifyDocumentStatus = SignatureStatus.PDFUnknown;

    // Pointer to the signature
    private long signaturePtr;

    // Signature information
    private String fieldName; // Form field name
    private RectF bounds; // Field's location
    private String name;
    private String date;
    /**
     * Retrieves the signature's filter.
     *
     * @return The signature's filter.
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Retrieves the signature's sub-filter.
     *
     * @return The signature's sub-filter.
     */
    public String getSubFilter() {
        return subFilter;
    }

    private String filter;
    private String subFilter;
    private String reason;
    private String location;

    private CPDFSigner[] signers = null;

    /**
     * Retrieves the reason for the signature.
     *
     * @return The reason for the signature.
     */
    public String getReason() {
        return reason;
    }

    /**
     * Constructs a CPDFSignature with the given parameters.
     *
     * @param signaturePtr The pointer to the signature.
     * @param fieldName   The name of the form field.
     * @param bounds      The bounding rectangle of the signature.
     * @param name        The name of the signer.
     * @param date        The date of the signature.
     * @param filter      The filter for the signature.
     * @param subFilter   The sub-filter for the signature.
     * @param reason      The reason for the signature.
     * @param location    The location of the signature.
     */
    public CPDFSignature(long signaturePtr, String fieldName, RectF bounds, String name, String date, String filter, String subFilter, String reason, String location) {
        this.signaturePtr = signaturePtr;
        this.fieldName = fieldName;
        this.bounds = bounds;
        this.name = name;
        this.date = date;
        this.filter = filter;
        this.subFilter = subFilter;
        this.reason = reason;
        this.location = location;
    }

    /**
     * Checks if the CPDFSignature instance is valid (i.e., has a valid signature pointer).
     *
     * @return True if the instance is valid, false otherwise.
     */
    public boolean isValid() {
        return this.signaturePtr != 0;
    }

    /**
     * Retrieves the pointer to the signature.
     *
     * @return The pointer to the signature.
     */
    public long getSignaturePtr() {
        return this.signaturePtr;
    }

    /**
     * Retrieves the bounding rectangle of the signature.
     *
     * @return The bounding rectangle of the signature.
     */
    public RectF getBounds() {
        return this.bounds;
    }

    /**
     * Retrieves the name of the signer.
     *
     * @return The name of the signer.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Retrieves the date of the signature.
     *
     * @return The date of the signature.
     */
    public String getDate() {
        return this.date;
    }

    /**
     * Retrieves the location of the signature.
     *
     * @return The location of the signature.
     */
    public String getLocation() {
        return this.location;
    }

    /**
     * Verifies the signature using a CPDFSigner object and a PDF document file path.
     *
     * @param signer The CPDFSigner object used for verification.
     * @param path   The file path of the PDF document.
     * @return True if the signature is valid, false otherwise.
     */
    private boolean verifyByPath(CPDFSigner signer, String path) {
        if (!isValid()) {
            return false;
        }

        if (signer == null || !signer.isValid()) {
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        int ret = nativeVerifyByPath(signaturePtr, signer.getSignerPtr(), path);
        return ret == 1 ? true : false;
    }

    /**
     * Verifies the signature using a CPDFSigner object and a file descriptor.
     *
     * @param signer The CPDFSigner object used for verification.
     * @param fd     The file descriptor of the PDF document.
     * @return True if the signature is valid, false otherwise.
     */
    private boolean verifyByFd(CPDFSigner signer, int fd) {
        if (!isValid()) {
            return false;
        }

        if (signer == null || !signer.isValid()) {
            return false;
        }

        if (fd < 0) {
            return false;
        }

        int ret = nativeVerifyByFd(signaturePtr, signer.getSignerPtr(), fd);
        return ret == 1 ? true : false;
    }

    /**
     * Verifies the signature using a CPDFDocument object.
     *
     * @param document The CPDFDocument object to verify the signature with.
     * @return True if the signature is valid, false otherwise.
     */
    public boolean verify(CPDFDocument document) {
        synchronized (lockObj) {
            if(this.signers == null) {
                signers = this.getSignerArr();
            }

            if(signers == null || signers.length == 0) {
                return false;
            }

            if(this.verifyStatus != SignatureStatus.PDFUnknown) {
                return verifyStatus == SignatureStatus.PDFSignatureValid ? true : false;
            }


            if (!TextUtils.isEmpty(document.getAbsolutePath())) {
                int ret = nativeVerifyByPath(signaturePtr, signers[0].getSignerPtr(), document.getAbsolutePath());
                boolean validate =  ret == 1 ? true : false;

                verifyStatus = validate ? SignatureStatus.PDFSignatureValid : SignatureStatus.PDFSignatureInvalid;
                return validate;
            } else if (document.getUri() != null) {
                int fd = getUriFd(document.getContext(), document.getUri());
                if (fd < 0) {
                    return false;
                }
                int ret = nativeVerifyByFd(signaturePtr, signers[0].getSignerPtr(), fd);
                boolean validate =  ret == 1 ? true : false;

                verifyStatus = validate ? SignatureStatus.PDFSignatureValid : SignatureStatus.PDFSignatureInvalid;
                return validate;
            }

            return false;
        }
    }

    /**
     * Verifies the full document signature using a CPDFDocument object and a PDF document file path.
     *
     * @param document The CPDFDocument object to verify the signature with.
     * @return True if the document signature is valid, false otherwise.
     */
    public boolean verifyDocument(CPDFDocument document) {

        if(verifyDocumentStatus != SignatureStatus.PDFUnknown){
            return (verifyDocumentStatus == SignatureStatus.PDFSignatureValid) ? true : false;
        }
        synchronized (lockObj) {
            if (document == null || !document.isValid()) {
                return false;
            }
            if (!this.isValid()) {
                return false;
            }
            if (!TextUtils.isEmpty(document.getAbsolutePath())) {
                int ret = nativeVerifyDocumentByPath(document.getDocPtr(), signaturePtr, document.getAbsolutePath());
                boolean validate = ret == 1 ? true : false;

                verifyDocumentStatus  = validate ? SignatureStatus.PDFSignatureValid : SignatureStatus.PDFSignatureInvalid;
                return validate;
            } else if (document.getUri() != null) {
                int fd = getUriFd(document.getContext(), document.getUri());
                if (fd < 0) {
                    return false;
                }
                int ret = nativeVerifyDocumentByFd(document.getDocPtr(), signaturePtr, fd);

                boolean validate = ret == 1 ? true : false;

                verifyDocumentStatus  = validate ? SignatureStatus.PDFSignatureValid : SignatureStatus.PDFSignatureInvalid;
                return validate;
            }

            return false;
        }
    }

    /**
     * Retrieves the file descriptor of a URI.
     *
     * @param context The application context.
     * @param uri     The URI to retrieve the file descriptor from.
     * @return The file descriptor of the URI, or -1 on failure.
     */
    private int getUriFd(Context context, Uri uri) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            InputStream input = contentResolver.openInputStream(uri);
            ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r");
            int fd = descriptor.detachFd();
            if(input != null) {
                input.close();
            }
            descriptor.close();
            return fd;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Retrieves the directory path for storing files in the application's files directory.
     *
     * @param context The application context.
     * @param path    The specific directory path.
     * @return The directory path for the application's files.
     */
    private String getDirPath(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            path = "/" + path + "/";
        } else {
            path = "/";
        }
        String signatureFolder = context.getFilesDir().getAbsoluteFile() + path;
        File file = new File(signatureFolder);
        if (!file.exists()){
            file.mkdirs();
        }
        return signatureFolder;
    }

    /**
     * Verifies the timestamp associated with the signature.
     *
     * @param context The application context.
     * @return True if the timestamp is valid, false otherwise.
     */
    public boolean veryfyTimestamp(Context context) {
        synchronized (lockObj) {
            if(!this.isValid()){
                return false;
            }

            signers = this.getSignerArr();

            if(signers == null || signers.length == 0) {
                return false;
            }

            CPDFSigner signer = signers[0];

            if(signer == null || !signer.isValid()) {
                return false;
            }

            CPDFX509 cert = signer.getCert();

            if(cert == null || !cert.isValid()) {
                return false;
            }

            String exportCertDir = getDirPath(context, "certificate");
            String exportPath = cert.getCertPathInPath(exportCertDir);

            if(TextUtils.isEmpty(exportPath)) {
                exportPath = exportCertDir + System.currentTimeMillis() + ".pem";

                boolean success = cert.exportToFilePath(exportPath, CPDFX509.CertFormatType.PEM);

                if(!success) {
                    exportPath = "";
                }
            }

            if(!TextUtils.isEmpty(exportPath)) {
                int ret = nativeVerifyTimestamp(getSignaturePtr(), signer.getSignerPtr(), exportPath);
                return ret == 1? true : false;
            }

            return false;
        }
    }

    /**
     * Retrieves the array of signers associated with the signature.
     *
     * @return The array of CPDFSigner objects.
     */
    public CPDFSigner[] getSignerArr() {
        synchronized (lockObj) {
            if(!this.isValid()) {
                return null;
            }
            if(signers != null) {
                return signers;
            }
            signers = nativeGetSignerArr(getSignaturePtr());
            return signers;
        }
    }

    /**
     * Checks if the signature is digitally signed.
     *
     * @return True if the signature is digitally signed, false otherwise.
     */
    public boolean isDigitalSigned() {
        CPDFSigner[] signers = getSignerArr();
        if(signers != null && signers.length > 0) {
            return true;
        }
        return false;
    }


    /**
     * Retrieves the page index where the signature is located within the document.
     *
     * @param document The CPDFDocument object.
     * @return The page index of the signature, or -1 if not found.
     */
    public int getPageIndex(CPDFDocument document) {
        synchronized (lockObj) {
            if (!this.isValid()) {
                return -1;
            }
            if (document == null || !document.isValid()) {
                return -1;
            }
            return nativeGetPageIndex(getSignaturePtr(), document.getDocPtr());
        }
    }

    /**
     * Retrieves the name of the field associated with the signature.
     *
     * @return The field name, or null if not available.
     */
    public String getFieldName() {
        synchronized (lockObj) {
            if (!this.isValid()) {
                return null;
            }
            return nativeGetFieldName(getSignaturePtr());
        }
    }

    /**
     * Generates a PKCS#12 certificate file.
     *
     * @param owner    The owner information for the certificate.
     * @param path     The file path to save the certificate.
     * @param password The password for the certificate.
     * @param usage    The usage of the certificate.
     * @return True if certificate generation is successful, false otherwise.
     */
    public static boolean generatePKCS12Cert(CPDFOwnerInfo owner, String path, String password, CertUsage usage) {
        synchronized (lockObj) {
            boolean ret = nativeGeneratePKCS12Cert(owner.toString(), path, password, usage.id, true);
            return ret;
        }
    }

    /**
     * Retrieves X509 certificate information from a PKCS#12 certificate file.
     *
     * @param path     The file path of the PKCS#12 certificate.
     * @param password The password for the certificate.
     * @return The X509 certificate information.
     */
    public static CPDFX509 getX509ByPKCS12Cert(String path, String password) {
        synchronized (lockObj) {
            return nativeGetX509ByPKCS12Cert(path, password);
        }
    }

    /**
     * Removes a certificate from a certificate file.
     *
     * @param path The file path of the certificate file.
     * @param cpdfx509 The CPDFX509 certificate information.
     * @return True if the certificate is successfully removed, false otherwise.
     */
    public static boolean removeCertFromPath(String path, CPDFX509 cpdfx509) {
        synchronized (lockObj) {
            if(cpdfx509 == null || !cpdfx509.isValid()){
                return false;
            }
            return nativeRemoveCertFromPath(path, cpdfx509.getPsox509Ptr());
        }
    }

    /**
     * Checks if the password of a PKCS#12 certificate file is correct.
     *
     * @param path     The file path of the PKCS#12 certificate.
     * @param password The password of the certificate.
     * @return True if the password is correct, false otherwise.
     */
    public static boolean checkPKCS12Password(String path, String password) {
        synchronized (lockObj) {
            if(TextUtils.isEmpty(path) || TextUtils.isEmpty(password)){
                return false;
            }

            return nativeCheckPKCS12Password(path, password);
        }
    }

    /**
     * Retrieves the permission type associated with the signature.
     *
     * @return The permission type.
     */
    public CPDFDocument.PDFDocMdpP getPermissionType() {
        synchronized (lockObj) {
            if(!this.isValid()){
                return CPDFDocument.PDFDocMdpP.PDFDocMdpPForbidAllModify;
            }
            return CPDFDocument.PDFDocMdpP.valueOf(nativeGetPermissionType(getSignaturePtr()));
        }
    }

    /**
     * Resets the signature pointer and calls the native release.
     */
    public void release() {
        synchronized (lockObj) {
            if(!this.isValid()){
                return;
            }
            nativeRelease(this.signaturePtr);
            this.signaturePtr = 0;
        }
    }

    // Native methods implemented via JNI
    private native boolean nativeHaveDiffInfo(long signaturePtr);

    /**
     * Retrieves the page index associated with the signature.
     *
     * @param signaturePtr The pointer to the signature.
     * @param docPtr The pointer to the CPDFDocument object.
     * @return The page index.
     */
    private native int nativeGetPageIndex(long signaturePtr, long docPtr);

    /**
     * Retrieves the field name associated with the signature.
     *
     * @param signaturePtr The pointer to the signature.
     * @return The field name.
     */
    private native String nativeGetFieldName(long signaturePtr);

    /**
     * Verifies the signature using a CPDFSigner object and a PDF document file path.
     *
     * @param signaturePtr The pointer to the signature.
     * @param signer The pointer to the CPDFSigner object.
     * @param path The file path of the PDF document.
     * @return 1 if the signature is valid, 0 otherwise.
     */
    private native int nativeVerifyByPath(long signaturePtr, long signer, String path);

    /**
     * Verifies the signature using a CPDFSigner object and a file descriptor.
     *
     * @param signaturePtr The pointer to the signature.
     * @param signer The pointer to the CPDFSigner object.
     * @param fd The file descriptor of the PDF document.
     * @return 1 if the signature is valid, 0 otherwise.
     */
    private native int nativeVerifyByFd(long signaturePtr, long signer, int fd);

    /**
     * Verifies the full document signature using a CPDFDocument object and a PDF document file path.
     *
     * @param docPtr The pointer to the CPDFDocument object.
     * @param signaturePtr The pointer to the signature.
     * @param path The file path of the PDF document.
     * @return 1 if the document signature is valid, 0 otherwise.
     */
    private native int nativeVerifyDocumentByPath(long docPtr, long signaturePtr, String path);

    /**
     * Verifies the full document signature using a CPDFDocument object and a file descriptor.
     *
     * @param docPtr The pointer to the CPDFDocument object.
     * @param signaturePtr The pointer to the signature.
     * @param fd The file descriptor of the PDF document.
     * @return 1 if the document signature is valid, 0 otherwise.
     */
    private native int nativeVerifyDocumentByFd(long docPtr, long signaturePtr, int fd);

    /**
     * Verifies the timestamp associated with the signature.
     *
     * @param signaturePtr The pointer to the signature.
     * @param signer The pointer to the CPDFSigner object.
     * @param path The file path of the exported signer certificate.
     * @return 1 if the timestamp is valid, 0 otherwise.
     */
    private native int nativeVerifyTimestamp(long signaturePtr, long signer, String path);

    /**
     * Retrieves the array of CPDFSigner objects associated with the signature.
     *
     * @param signaturePtr The pointer to the signature.
     * @return The array of CPDFSigner objects.
     */
    private native CPDFSigner[] nativeGetSignerArr(long signaturePtr);

    /**
     * Generates a PKCS#12 certificate file.
     *
     * @param info     The owner information for the certificate.
     * @param path     The file path to save the certificate.
     * @param password The password for the certificate.
     * @param usage    The usage of the certificate.
     * @param rewrite  Whether to overwrite an existing certificate.
     * @return True if certificate generation is successful, false otherwise.
     */
    private static native boolean nativeGeneratePKCS12Cert(String info, String path, String password, int usage, boolean rewrite);

    /**
     * Retrieves X509 certificate information from a PKCS#12 certificate file.
     *
     * @param file     The file path of the PKCS#12 certificate.
     * @param password The password for the certificate.
     * @return The X509 certificate information.
     */
    private static native CPDFX509 nativeGetX509ByPKCS12Cert(String file, String password);

    /**
     * Checks if the password of a PKCS#12 certificate file is correct.
     *
     * @param path     The file path of the PKCS#12 certificate.
     * @param password The password of the certificate.
     * @return True if the password is correct, false otherwise.
     */
    private static native boolean nativeCheckPKCS12Password(String path, String password);

    /**
     * Retrieves the permission type associated with the signature.
     *
     * @param signaturePtr The pointer to the signature.
     * @return The permission type.
     */
    private native int nativeGetPermissionType(long signaturePtr);

    /**
     * Releases the native signature object.
     *
     * @param signaturePtr The pointer to the signature.
     * @return True if the signature object is successfully released, false otherwise.
     */
    private static native boolean nativeRelease(long signaturePtr);

    /**
     * Removes a certificate from a certificate file.
     *
     * @param file The file path of the certificate file.
     * @param x509Ptr The pointer to the X509 certificate.
     * @return True if the certificate is successfully removed, false otherwise.
     */
    private static native boolean nativeRemoveCertFromPath(String file, long x509Ptr);
}
