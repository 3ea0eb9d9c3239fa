/*
 * Stand-in for the absent native PDF engine: the document's signatures (CPDFDocument's signature count and
 * signatures) and the natives of CPDFSignature that give their verification results: the signers of the CMS
 * signature, whether each signed the bytes its byte range covers (checked with BouncyCastle), and whether the file
 * still ends where the signed range ends (no change after signing).
 */
package pdfengine;

import android.graphics.RectF;

import com.bririzo.core.signature.CPDFSignature;
import com.bririzo.core.signature.CPDFSigner;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Implements(value = CPDFSignature.class, isInAndroidSdk = false)
public class ShadowCPDFSignature {

    // verification results: 1 valid
    private static final int VALID = 1;
    private static final int INVALID = 0;

    /** A signature field of a document */
    static final class Sig {
        final Engine.Doc doc;
        final PDSignatureField field;

        Sig(Engine.Doc doc, PDSignatureField field) {
            this.doc = doc;
            this.field = field;
        }
    }

    /** One signer of a signature's CMS data */
    static final class Signer {
        final Sig sig;
        final SignerInformation info;
        final X509CertificateHolder cert;

        Signer(Sig sig, SignerInformation info, X509CertificateHolder cert) {
            this.sig = sig;
            this.info = info;
            this.cert = cert;
        }
    }

    private static List<PDSignatureField> signed(Engine.Doc doc) {
        List<PDSignatureField> fields = new ArrayList<>();
        for (PDSignatureField field : doc.pd.getSignatureFields()) {
            if (field.getSignature() != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    static int count(long docPtr) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        return doc == null ? 0 : signed(doc).size();
    }

    static CPDFSignature signature(long docPtr, int index) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        List<PDSignatureField> fields = doc == null ? new ArrayList<>() : signed(doc);
        if (index < 0 || index >= fields.size()) {
            return null;
        }
        PDSignatureField field = fields.get(index);
        PDSignature sig = field.getSignature();
        List<PDAnnotationWidget> widgets = field.getWidgets();
        RectF bounds = widgets.isEmpty() ? new RectF() : Engine.fromPdf(widgets.get(0).getRectangle());
        return new CPDFSignature(Engine.put(new Sig(doc, field)), field.getFullyQualifiedName(), bounds, sig.getName(),
                sig.getCOSObject().getString(COSName.M), sig.getFilter(), sig.getSubFilter(), sig.getReason(), sig.getLocation());
    }

    private static Sig sig(long signaturePtr) {
        return Engine.get(signaturePtr, Sig.class);
    }

    /** The CMS data of /Contents (its DER object, without the zero padding after it) over the signed content */
    private static CMSSignedData cms(PDSignature sig, byte[] signedContent) throws CMSException {
        try (ASN1InputStream in = new ASN1InputStream(sig.getContents())) {
            return new CMSSignedData(new CMSProcessableByteArray(signedContent), ContentInfo.getInstance(in.readObject()));
        } catch (IOException | IllegalArgumentException e) {
            throw new CMSException("bad signature contents", e);
        }
    }

    @Implementation
    protected CPDFSigner[] nativeGetSignerArr(long signaturePtr) {
        Sig sig = sig(signaturePtr);
        if (sig == null) {
            return null;
        }
        List<CPDFSigner> signers = new ArrayList<>();
        try {
            CMSSignedData cms = cms(sig.field.getSignature(), new byte[0]);
            for (SignerInformation info : cms.getSignerInfos().getSigners()) {
                @SuppressWarnings("unchecked")
                Collection<X509CertificateHolder> certs = cms.getCertificates().getMatches(info.getSID());
                X509CertificateHolder cert = certs.isEmpty() ? null : certs.iterator().next();
                signers.add(new CPDFSigner(Engine.put(new Signer(sig, info, cert))));
            }
        } catch (CMSException e) {
            return null;
        }
        return signers.toArray(new CPDFSigner[0]);
    }

    /** Whether the signer signed the bytes the signature's byte range covers in the file */
    @Implementation
    protected int nativeVerifyByPath(long signaturePtr, long signer, String path) {
        Signer state = Engine.get(signer, Signer.class);
        if (sig(signaturePtr) == null || state == null || state.cert == null || path == null) {
            return INVALID;
        }
        try {
            byte[] file = Files.readAllBytes(new File(path).toPath());
            PDSignature sig = sig(signaturePtr).field.getSignature();
            CMSSignedData cms = cms(sig, sig.getSignedContent(file));
            SignerInformation info = cms.getSignerInfos().get(state.info.getSID());
            boolean valid = info != null && info.verify(new JcaSimpleSignerInfoVerifierBuilder().build(state.cert));
            return valid ? VALID : INVALID;
        } catch (IOException | CMSException | OperatorCreationException | CertificateException | RuntimeException e) {
            return INVALID;
        }
    }

    /** Whether the file is the one signed: its signed range ends where the file ends */
    @Implementation
    protected int nativeVerifyDocumentByPath(long docPtr, long signaturePtr, String path) {
        Sig sig = sig(signaturePtr);
        if (sig == null || path == null) {
            return INVALID;
        }
        int[] range = sig.field.getSignature().getByteRange();
        long length = new File(path).length();
        return range.length == 4 && range[0] == 0 && (long) range[2] + range[3] == length ? VALID : INVALID;
    }

    @Implementation
    protected String nativeGetFieldName(long signaturePtr) {
        Sig sig = sig(signaturePtr);
        return sig == null ? null : sig.field.getFullyQualifiedName();
    }

    @Implementation
    protected int nativeGetPageIndex(long signaturePtr, long docPtr) {
        Sig sig = sig(signaturePtr);
        List<PDAnnotationWidget> widgets = sig == null ? new ArrayList<>() : sig.field.getWidgets();
        if (widgets.isEmpty() || widgets.get(0).getPage() == null) {
            return -1;
        }
        return sig.doc.pd.getPages().indexOf(widgets.get(0).getPage());
    }

    @Implementation
    protected static boolean nativeRelease(long signaturePtr) {
        Engine.remove(signaturePtr);
        return true;
    }
}
