// Stand-in for Facebook Profile: the stand-in keeps no profile.
package com.facebook;

public class Profile {

    public static Profile getCurrentProfile() {
        return null;
    }
}
