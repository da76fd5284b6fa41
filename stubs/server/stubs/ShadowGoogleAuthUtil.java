// Stand-in for Google sign-in (not rebuilt): a Robolectric shadow of GoogleAuthUtil that hands out an
// OAuth token for the chosen account, which the Calendar stand-in of StubServer takes as a bearer token.
package stubs;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {

    @Implementation
    protected static String getToken(Context context, String accountName, String scope) {
        return "token-for-" + accountName;
    }
}
