/*
 * Stand-in for the absent native PDF engine: no licence is loaded, so every ability check refuses.
 */
package pdfengine;

import com.bririzo.core.document.CPDFAbility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFAbility.class, isInAndroidSdk = false)
public class ShadowCPDFAbility {

    @Implementation
    protected static boolean nativeCheckAbility(int ability) {
        return false;
    }
}
