// Stand-in for the Facebook Audience Network SDK: there is no ad network here, so no ad ever loads.
package com.facebook.ads;

public interface Ad {

    boolean isAdInvalidated();
}
