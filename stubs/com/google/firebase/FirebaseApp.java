// Stand-in for Firebase's FirebaseApp (not served here): there is no Firebase backend to set up,
// so initialization does nothing.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
